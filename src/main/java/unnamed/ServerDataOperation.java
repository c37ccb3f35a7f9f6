/*
 * Callable that writes a value at a key into the owner's store g, then passes a matching event to
 * YM.a and returns the resulting list. The constructor used fixes the kind: a single Xx node gives
 * kind 0 and a map of values gives kind 1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ServerDataOperation implements Callable {
    public final int a;
    public final SA b;
    public final YM c;
    public final Object d;

    public ServerDataOperation(YM owner, HashMap values, SA key) {
        this.a = 1;
        this.c = owner;
        this.d = values;
        this.b = key;
    }

    public final ArrayList a() {
        switch (this.a) {
            // The store write happens first, and the event carries the same key and value that
            // were stored.
            case 0:
                YM owner = this.c;
                YA store = owner.g;
                eD query = eD.a(this.b);
                store.m(query, (Xx) this.d);
                return YM.a(owner, new zA(Yz.e, this.b, (Xx) this.d));
            default:
                // The map is turned into one K9 first, and that same object goes both to the store
                // and into the Dv event.
                K9 merged = K9.h((Map) this.d);
                this.c.g.b(this.b, merged);
                return YM.a(this.c, new Dv(Yz.e, this.b, merged));
        }
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.a) {
            case 0:
                return a();
            default:
                return a();
        }
    }

    public ServerDataOperation(YM owner, SA key, Xx node) {
        this.a = 0;
        this.c = owner;
        this.b = key;
        this.d = node;
    }
}
