/*
 * Two static predicates over a SemanticsModifierNode that both return false for any node, null
 * included, without reading it.
 */
package unnamed;

import androidx.compose.ui.node.SemanticsModifierNode;

public abstract class VH {
    public static boolean a(SemanticsModifierNode semanticsModifierNode) {
        return false;
    }

    public static boolean b(SemanticsModifierNode semanticsModifierNode) {
        return false;
    }
}
