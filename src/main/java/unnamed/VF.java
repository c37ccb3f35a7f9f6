/*
 * Label and flag pair whose constructor argument order sets the kind: (String, boolean) gives kind
 * 1 and (boolean, String) gives kind 0.
 */
package unnamed;

public final class VF {
    public final int a;
    public final String b;
    public final boolean c;

    public VF(String label, boolean enabled) {
        this.a = 1;
        this.b = label;
        this.c = enabled;
    }

    public VF(boolean enabled, String label) {
        this.a = 0;
        this.c = enabled;
        this.b = label;
    }

    @Override
    public final String toString() {
        // Kind 1 prints the label in braces followed by the flag; for example, "a" with true gives
        // "{a}true". Kind 0 falls back to Object's toString.
        switch (this.a) {
            case 1:
                String str = this.b;
                // String.valueOf turns a null label into "null". The extra 7 covers both braces
                // plus "false", the longer of the two flag texts.
                int length = String.valueOf(str).length();
                StringBuilder sb = new StringBuilder(length + 7);
                sb.append("{");
                sb.append(str);
                sb.append("}");
                sb.append(this.c);
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
