// Stand-in for the Kotlin runtime's unit value: the single instance a.
package unnamed;

public final class XP {
    public static final XP a = new XP();

    private XP() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
