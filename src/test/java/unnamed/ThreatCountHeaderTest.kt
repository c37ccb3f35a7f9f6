/*
 * Checks under Robolectric that ThreatCountHeader draws a positive count in one colour and zero in
 * gray. It reads each colour from the laid-out text and changes the count through state between
 * the two reads.
 */
package unnamed

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.TextLayoutResult
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThreatCountHeaderTest {
    @get:Rule val rule = createComposeRule()

    private fun colorOf(text: String): Color {
        val results = mutableListOf<TextLayoutResult>()
        // The text layout action fills the list with the node's current layout, and the input
        // style of that layout holds the colour used to draw the text.
        rule.onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(results)
        return results.single().layoutInput.style.color
    }

    @Test
    fun positiveCountIsRedAndZeroIsGray() {
        val count = mutableIntStateOf(3)
        rule.setContent { ThreatCountHeader(count.intValue) }
        assertEquals(Color(0xFFFF6E84), colorOf("3 THREATS SHREDDED"))
        count.intValue = 0
        assertEquals(Color.Gray, colorOf("0 THREATS SHREDDED"))
    }
}
