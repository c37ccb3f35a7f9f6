/*
 * Supplies one value through a no-argument get with no checked exceptions.
 */
package unnamed;

public interface ValueHolder {
    Object get();
}
