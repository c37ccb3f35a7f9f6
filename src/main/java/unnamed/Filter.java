/*
 * Single-method object predicate, with a shared DEFAULT built as fF(19).
 */
package unnamed;

public interface Filter {
    public static final fF DEFAULT = new fF(19);

    boolean matches(Object obj);
}
