/*
 * Adapts Kh's untyped N callback to a typed X(T6, Xx) by casting both arguments; arguments of the
 * wrong type throw ClassCastException.
 */
package unnamed;

public abstract class V6 extends Kh {
    @Override // unnamed.Kh
    public final void N(Object obj, Object obj2) {
        X((T6) obj, (Xx) obj2);
    }

    public abstract void X(T6 key, Xx node);
}
