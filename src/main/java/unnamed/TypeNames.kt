/*
 * Holds two static helpers. One is a lookup table from Kotlin classes to the built-in
 * kotlinx.serialization serializers for primitives, their arrays, unsigned types, Unit, Void and
 * Duration. The other capitalizes the first character of a string and leaves the rest unchanged.
 * Both live in the companion and are exposed to Java as statics, so the abstract class itself
 * never needs an instance.
 */
@file:OptIn(ExperimentalSerializationApi::class, ExperimentalUnsignedTypes::class)

package unnamed

import java.util.Locale
import kotlin.reflect.KClass
import kotlin.time.Duration
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.*

abstract class TypeNames {
    companion object {
        /**
         * Values are typed Any, so a caller must cast a found serializer to the matching
         * KSerializer type. A class absent from the map yields null on lookup, and Void maps to
         * NothingSerializer.
         */
        @JvmField
        val typeAdapters: Map<KClass<*>, Any> = mapOf(
            String::class to String.serializer(),
            Char::class to Char.serializer(),
            CharArray::class to CharArraySerializer(),
            Double::class to Double.serializer(),
            DoubleArray::class to DoubleArraySerializer(),
            Float::class to Float.serializer(),
            FloatArray::class to FloatArraySerializer(),
            Long::class to Long.serializer(),
            LongArray::class to LongArraySerializer(),
            ULong::class to ULong.serializer(),
            ULongArray::class to ULongArraySerializer(),
            Int::class to Int.serializer(),
            IntArray::class to IntArraySerializer(),
            UInt::class to UInt.serializer(),
            UIntArray::class to UIntArraySerializer(),
            Short::class to Short.serializer(),
            ShortArray::class to ShortArraySerializer(),
            UShort::class to UShort.serializer(),
            UShortArray::class to UShortArraySerializer(),
            Byte::class to Byte.serializer(),
            ByteArray::class to ByteArraySerializer(),
            UByte::class to UByte.serializer(),
            UByteArray::class to UByteArraySerializer(),
            Boolean::class to Boolean.serializer(),
            BooleanArray::class to BooleanArraySerializer(),
            Unit::class to Unit.serializer(),
            Void::class to NothingSerializer(),
            Duration::class to Duration.serializer()
        )

        @JvmStatic
        fun capitalize(string: String): String {
            // An empty string has no first character and is returned as is.
            if (string.length > 0) {
                val capitalize = StringBuilder()
                val charAt = string[0]
                var str: String
                if (Character.isLowerCase(charAt)) {
                    str = charAt.toString().uppercase(Locale.ROOT)
                    // Upper-casing can widen one character, e.g. 'ß' becomes "SS". In that case
                    // only the first letter stays upper and the rest is lowered, so "ßa" gives
                    // "Ssa".
                    if (str.length > 1) {
                        // '\u0149' keeps its multi-character upper-case form unchanged
                        if (charAt != '\u0149') {
                            val substring = str.substring(1)
                            val lowercase = substring.lowercase(Locale.ROOT)
                            str = str[0] + lowercase
                        }
                    } else {
                        // For a one-character result the title-case form is used instead. This
                        // differs for digraphs: 'ǆ' becomes 'ǅ', while 'h' just becomes 'H'.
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
