/*
 * Renders one threat-list row: a tinted circular icon, a title over a subtitle line, and a fixed
 * trailing label. The color argument tints the icon, its circle background at 10% alpha and the
 * subtitle, while isWarning only picks the warning or lock icon.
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ThreatStatusRow(color: Color, isWarning: Boolean, title: String, subtitle: String) {
    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(40.dp).background(color.copy(alpha = 0.1f), CircleShape), contentAlignment = Alignment.Center) {
            // The null description leaves the icon unlabelled for accessibility.
            Icon(if (isWarning) Icons.Default.Warning else Icons.Default.Lock, null, Modifier.size(20.dp), tint = color)
        }
        // weight(1f) gives the text column the width left after the icon and trailing label,
        // keeping that label at the row's end.
        Spacer(Modifier.width(16.dp)); Column(Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            // Upper-cases and suffixes the subtitle, so "usb scan" shows as "USB SCAN • THREAT
            // NEUTRALIZED".
            Text("${subtitle.uppercase()} • THREAT NEUTRALIZED", color = color, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 0.5.sp)
        }
        Text("L2 AUTHED", color = Color.Gray.copy(alpha = 0.5f), fontSize = 8.sp, fontWeight = FontWeight.Bold)
    }
}
