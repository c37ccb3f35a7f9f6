/*
 * Forwards each a(ph, i) call unchanged to the wrapped c6.
 */
package unnamed;

public final class VD implements HR {
    public final c6 a;

    public VD(c6 delegate) {
        this.a = delegate;
    }

    @Override // unnamed.HR
    public final void a(PH ph, int i) {
        this.a.a(ph, i);
    }
}
