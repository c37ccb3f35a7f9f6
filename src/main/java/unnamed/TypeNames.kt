package unnamed

import java.util.Locale
import kotlin.reflect.KClass

abstract class TypeNames {
    companion object {
        /**
         * Lookups match the exact KClass key, so a subtype of a listed class finds no adapter.
         */
        @JvmField
        val typeAdapters: Map<KClass<*>, Any> = mapOf(
            String::class to StringAdapter,
            Char::class to CharAdapter,
            CharArray::class to CharArrayAdapter,
            Double::class to DoubleAdapter,
            DoubleArray::class to DoubleArrayAdapter,
            Float::class to FloatAdapter,
            FloatArray::class to FloatArrayAdapter,
            Long::class to LongAdapter,
            LongArray::class to LongArrayAdapter,
            ULong::class to ULongAdapter,
            ULongArray::class to ULongArrayAdapter,
            Int::class to IntAdapter,
            IntArray::class to IntArrayAdapter,
            UInt::class to UIntAdapter,
            UIntArray::class to UIntArrayAdapter,
            Short::class to ShortAdapter,
            ShortArray::class to ShortArrayAdapter,
            UShort::class to UShortAdapter,
            UShortArray::class to UShortArrayAdapter,
            Byte::class to ByteAdapter,
            ByteArray::class to ByteArrayAdapter,
            UByte::class to UByteAdapter,
            UByteArray::class to UByteArrayAdapter,
            Boolean::class to BooleanAdapter,
            BooleanArray::class to BooleanArrayAdapter,
            Unit::class to UnitAdapter,
            Void::class to VoidAdapter,
            CustomValue::class to CustomValueAdapter
        )

        /**
         * Changes only the first character and leaves the rest as given. Empty input comes back
         * unchanged, e.g. "name" gives "Name".
         */
        @JvmStatic
        fun capitalize(string: String): String {
            if (string.length > 0) {
                val capitalize = StringBuilder()
                val charAt = string[0]
                var str: String
                if (Character.isLowerCase(charAt)) {
                    // Upper-casing can produce several characters, e.g. 'ß' gives "SS". The first
                    // one stays upper and the rest are lowered, giving "Ss".
                    str = charAt.toString().uppercase(Locale.ROOT)
                    if (str.length > 1) {
                        // '\u0149' keeps its multi-character upper-case form unchanged
                        if (charAt != '\u0149') {
                            val substring = str.substring(1)
                            val lowercase = substring.lowercase(Locale.ROOT)
                            str = str[0] + lowercase
                        }
                    } else {
                        // A one-character result uses title case instead, which differs for
                        // digraphs, e.g. 'ǆ' becomes 'ǅ' rather than 'Ǆ'.
                        str = Character.toTitleCase(charAt).toString()
                    }
                } else {
                    str = charAt.toString()
                }
                capitalize.append(str)
                val substring2 = string.substring(1)
                capitalize.append(substring2)
                val append = capitalize.toString()
                return append
            }
            return string
        }
    }
}
