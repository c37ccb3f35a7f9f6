/*
 * Renders an unlock banner as a row holding a lock icon, a title and subtitle, and a trailing
 * arrow. Tapping the lock writes the current time into the caller's scanStartMillis, adds one to
 * its scanCount, then calls onUnlock. The caller owns both state holders, so it sees these writes.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun UnlockBannerContent(
    onUnlock: () -> Unit,
    onDismiss: () -> Unit,
    scanStartMillis: MutableLongState,
    scanCount: MutableIntState
) {
    // SpaceBetween puts the left group and the arrow at opposite ends only when the row gets more
    // width than its content needs.
    Row(modifier = Modifier
        .padding(16.dp), 
        horizontalArrangement = Arrangement.SpaceBetween, 
        verticalAlignment = Alignment.CenterVertically) {
        Row(horizontalArrangement = Arrangement.Start, 
            verticalAlignment = Alignment.CenterVertically) {
            // Remembered so the same interaction source is kept across recompositions of the
            // clickable lock icon.
            val interactionSource = remember { MutableInteractionSource() }
            // Re-created only when one of the two callbacks changes
            val onLockClick = remember(onUnlock, onDismiss) {
                {
                    // The holders are not remember keys, so if the caller passes new holder
                    // objects while the callbacks stay the same, this lambda keeps writing to the
                    // earlier ones.
                    scanStartMillis.longValue = System.currentTimeMillis()
                    // Both writes finish before onUnlock runs, so it sees the new values; for
                    // example, a count of 2 becomes 3 and the start time is already updated.
                    scanCount.intValue += 1
                    onUnlock()
                }
            }
            // The lock icon is a tap target without a ripple indication
            Icon(Icons.Filled.Lock, 
                contentDescription = "Encrypted", 
                tint = Color(0xFFC799FF), 
                modifier = Modifier
                    .size(16.dp)
                    .clickable(
                        interactionSource = interactionSource, 
                        indication = null, 
                        onClick = onLockClick
                    )
            )
            // This 12 dp gap separates the lock icon from the text column.
            Spacer(Modifier.width(12.dp))
            Column {
                Text("UNLOCK FULL SCAN", 
                    color = Color.White, 
                    fontSize = 12.sp, 
                    fontWeight = FontWeight.Black)
                Text("ENHANCED STRUCTURAL AUDIT", 
                    color = Color.Gray, 
                    fontSize = 9.sp, 
                    fontWeight = FontWeight.Bold)
            }
        }
        // The null contentDescription lets accessibility services skip this decorative arrow, and
        // it has no click handler.
        Icon(Icons.Filled.ArrowForward, contentDescription = null, tint = Color.Gray)
    }
}
