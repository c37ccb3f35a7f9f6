/*
 * Supplies a Material 3 bottom sheet drag handle in its default shape, tinted white at 10 percent
 * opacity.
 */
package unnamed

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@OptIn(ExperimentalMaterial3Api::class)
object SheetDragHandleLambda {
    val content: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle(color = Color.White.copy(alpha = 0.1f))
    }
}
