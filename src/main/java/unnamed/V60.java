/*
 * Binder client proxy. Each method puts a Py wrapper into a parcel from A through pX.c, followed
 * by its other arguments, and sends the parcel with g under a per-method code. It then turns the
 * strong binder in the reply into an Om via Py.D and recycles the reply. The write order has to
 * match what the receiving side reads.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class V60 extends oX {
    public final Om D(Py wrapper, String str, int i) throws RemoteException {
        Parcel data = A();
        pX.c(data, wrapper);
        data.writeString(str);
        data.writeInt(i);
        Parcel reply = g(data, 2);
        // The binder is read before the reply is recycled, because a recycled parcel must not be
        // read again.
        Om result = Py.D(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final Om E(Py wrapper, String str, int i, Py extra) throws RemoteException {
        Parcel data = A();
        pX.c(data, wrapper);
        data.writeString(str);
        data.writeInt(i);
        pX.c(data, extra);
        Parcel reply = g(data, 8);
        Om result = Py.D(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final Om F(Py wrapper, String str, int i) throws RemoteException {
        Parcel data = A();
        pX.c(data, wrapper);
        data.writeString(str);
        data.writeInt(i);
        Parcel reply = g(data, 4);
        Om result = Py.D(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final Om G(Py wrapper, String str, boolean flag, long value) throws RemoteException {
        Parcel data = A();
        pX.c(data, wrapper);
        data.writeString(str);
        // The boolean is sent as an int: 1 for true and 0 for false.
        data.writeInt(flag ? 1 : 0);
        data.writeLong(value);
        Parcel reply = g(data, 7);
        Om result = Py.D(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public V60(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
