/*
 * Draws a one-line header showing how many threats were shredded, using an accent style only when
 * the count is positive.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ThreatCountHeader(count: Int) {
    Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        // The 8dp dot and its spacer appear only for a positive count, so zero or negative counts
        // leave the text flush left.
        if (count > 0) { Box(Modifier.size(8.dp).clip(CircleShape).background(Color(0xFFFF6E84))); Spacer(Modifier.width(8.dp)) }
        // The same count > 0 test picks the colour: count 3 gives "3 THREATS SHREDDED" in the
        // dot's colour, count 0 gives gray "0 THREATS SHREDDED".
        Text("$count THREATS SHREDDED", color = if (count > 0) Color(0xFFFF6E84) else Color.Gray, fontSize = 10.sp, fontWeight = FontWeight.Black)
    }
}
