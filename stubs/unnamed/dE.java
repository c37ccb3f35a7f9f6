// Stand-in for the Kotlin runtime's object reference cell: one mutable value in field a.
package unnamed;

public final class dE {
    public Object a;
}
