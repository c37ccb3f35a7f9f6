// Stand-in for the Kotlin runtime's long reference cell: one mutable long in field a.
package unnamed;

public final class cE {
    public long a;
}
