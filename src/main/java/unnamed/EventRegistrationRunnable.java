/*
 * Task that works on the IE held in the owner's d field. Kind 0 passes the result to a tree's j
 * and any other kind passes it to the tree's c, and the outcome is handed to the IE's h.
 */
package unnamed;

public final class EventRegistrationRunnable implements Runnable {
    public final int a;
    public final XC c;
    public final Vf b;

    public EventRegistrationRunnable(XC owner, Vf result, int kind) {
        this.a = kind;
        this.c = owner;
        this.b = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                IE target = (IE) this.c.d;
                // Tree m is chosen only when the key from this.b.e().a.r() equals ua.a, otherwise
                // n. Both branches agree on this, and the default branch also sends a null key to
                // n.
                YM tree = ua.a.equals(this.b.e().a.r()) ? target.m : target.n;
                tree.getClass();
                target.h(tree.j(this.b.e(), this.b, null, false));
                return;
            default:
                IE target2 = (IE) this.c.d;
                T6 key = this.b.e().a.r();
                target2.h(((key == null || !key.equals(ua.a)) ? target2.n : target2.m).c(this.b, false));
                return;
        }
    }
}
