/*
 * Draws one list row for a threat: a tinted icon badge, the name with its level beneath it, and
 * the description at the right end. Whether the level contains SHREDDED picks the badge icon, the
 * badge and icon tint, and the level text colour, so all three change together.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ThreatItemContent(val item: Threat, val description: String?) {
    @Composable
    fun Content() {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The check is case sensitive on the raw level, so "SHREDDED_FILE" matches but
            // "shredded" does not, even though the level is shown uppercased below.
            val isShredded = item.level.contains("SHREDDED")
            // The badge fill uses the same colour as the icon tint at 15% alpha, which gives a
            // faint backdrop behind the full-strength icon.
            Box(
                modifier = Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)).background(
                    if (isShredded) Color(0xFFFF6E84).copy(alpha = 0.15f) else Color(0xFFC799FF).copy(alpha = 0.15f)
                ), contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = if (isShredded) Icons.Filled.Warning else Icons.Default.Search, contentDescription = null, modifier = Modifier.size(20.dp), tint = if (isShredded) Color(0xFFFF6E84) else Color(0xFFC799FF)
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            // Weight 1 gives this column whatever width the badge, spacer and trailing text leave,
            // so a long name is cut to one line with an ellipsis.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.name, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1
                )
                Text(
                    text = item.level.uppercase(), color = if (isShredded) Color(0xFFFF6E84).copy(alpha = 0.8f) else Color.Gray, fontSize = 9.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp
                )
            }
            Text(text = description!!, color = Color.White.copy(alpha = 0.3f), fontSize = 10.sp, fontWeight = FontWeight.Medium)
        }
    }
}
