/*
 * Parcelable record of a name, a timestamp and a count. writeToParcel writes them as numbered
 * fields 1 to 3 inside a header that is started and closed through So.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class V40 extends X {
    public static final Parcelable.Creator<V40> CREATOR = new S0(27);
    public final String a;
    public final long b;
    public final int c;

    public V40(String name, long timestamp, int count) {
        this.a = name;
        this.b = timestamp;
        this.c = count;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = So.U(parcel, 20293);
        So.O(parcel, 1, this.a);
        // So.X gets the field number and the value's byte width, 8 for a long and 4 for an int,
        // before the raw value is written.
        So.X(parcel, 2, 8);
        parcel.writeLong(this.b);
        So.X(parcel, 3, 4);
        parcel.writeInt(this.c);
        // Closing uses the position returned by So.U, so the header must be started before any
        // field is written.
        So.W(parcel, headerStart);
    }
}
