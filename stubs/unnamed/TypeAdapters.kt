// TypeNames' adapters are kotlinx.serialization's built-in serializers; CustomValue is kotlin.time.Duration.
@file:OptIn(ExperimentalSerializationApi::class, ExperimentalUnsignedTypes::class)

package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.*
import kotlin.time.Duration

typealias CustomValue = Duration

val StringAdapter = String.serializer()
val CharAdapter = Char.serializer()
val CharArrayAdapter = CharArraySerializer()
val DoubleAdapter = Double.serializer()
val DoubleArrayAdapter = DoubleArraySerializer()
val FloatAdapter = Float.serializer()
val FloatArrayAdapter = FloatArraySerializer()
val LongAdapter = Long.serializer()
val LongArrayAdapter = LongArraySerializer()
val ULongAdapter = ULong.serializer()
val ULongArrayAdapter = ULongArraySerializer()
val IntAdapter = Int.serializer()
val IntArrayAdapter = IntArraySerializer()
val UIntAdapter = UInt.serializer()
val UIntArrayAdapter = UIntArraySerializer()
val ShortAdapter = Short.serializer()
val ShortArrayAdapter = ShortArraySerializer()
val UShortAdapter = UShort.serializer()
val UShortArrayAdapter = UShortArraySerializer()
val ByteAdapter = Byte.serializer()
val ByteArrayAdapter = ByteArraySerializer()
val UByteAdapter = UByte.serializer()
val UByteArrayAdapter = UByteArraySerializer()
val BooleanAdapter = Boolean.serializer()
val BooleanArrayAdapter = BooleanArraySerializer()
val UnitAdapter = Unit.serializer()
val VoidAdapter = NothingSerializer()
val CustomValueAdapter = Duration.serializer()
