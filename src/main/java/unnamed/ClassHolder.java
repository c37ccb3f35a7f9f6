/*
 * Constructs an R1 from the given Class and adds no behaviour of its own.
 */
package unnamed;

public final class ClassHolder extends R1 {
    public ClassHolder(Class cls) {
        super(cls);
    }
}
