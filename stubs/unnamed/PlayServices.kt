// Stand-ins for Play services' safe-parcel writer and creator, binder proxy and object wrapper; the parcel work hands on to play-services-basement.
package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter

abstract class X : AbstractSafeParcelable()

object So {
    @JvmStatic fun U(parcel: Parcel, id: Int) = SafeParcelWriter.beginObjectHeader(parcel)
    @JvmStatic fun O(parcel: Parcel, id: Int, value: String?) {
        if (value != null) SafeParcelWriter.writeString(parcel, id, value, false)
    }
    /**
     * This always packs the size into the top 16 bits of a single int. SafeParcelWriter writes the
     * size as a separate int once it reaches 0xFFFF, so sizes that large differ in this stub.
     */
    @JvmStatic fun X(parcel: Parcel, id: Int, size: Int) = parcel.writeInt(size shl 16 or id)
    @JvmStatic fun W(parcel: Parcel, start: Int) = SafeParcelWriter.finishObjectHeader(parcel, start)
}

/** Parcelable creator by kind; kind 27 reads a V40. */
class S0<T>(private val kind: Int) : Parcelable.Creator<T> {
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T {
        if (kind != 27) ReflectionHelper.fail(this)
        val end = SafeParcelReader.validateObjectHeader(parcel)
        var name: String? = null
        var timestamp = 0L
        var count = 0
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                1 -> name = SafeParcelReader.createString(parcel, header)
                2 -> timestamp = SafeParcelReader.readLong(parcel, header)
                3 -> count = SafeParcelReader.readInt(parcel, header)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end)
        return V40(name, timestamp, count) as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int) = arrayOfNulls<V40>(size) as Array<T>
}

/** Proxy to a remote binder: writes the interface token and sends each call with its code and flags. */
open class oX(private val remote: IBinder, private val descriptor: String, private val flags: Int) : IInterface {
    override fun asBinder() = remote

    fun A(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    fun g(data: Parcel, code: Int): Parcel {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, flags)
            reply.readException()
        } catch (e: RuntimeException) {
            reply.recycle()
            throw e
        } finally {
            data.recycle()
        }
        return reply
    }
}

/** An object wrapper as it travels between processes. */
fun interface Om : IInterface

/** A local object wrapper; D reads one from a binder. */
open class Py : Binder(), Om {
    init {
        attachInterface(this, DESCRIPTOR)
    }

    override fun asBinder() = this

    companion object {
        const val DESCRIPTOR = "unnamed.Om"

        @JvmStatic fun D(binder: IBinder?): Om? = binder?.let { (it.queryLocalInterface(DESCRIPTOR) as? Om) ?: Om { it } }
    }
}

object pX {
    @JvmStatic fun c(parcel: Parcel, value: IInterface?) = parcel.writeStrongBinder(value?.asBinder())
}

open class b2(status: Status) : ApiException(status)
