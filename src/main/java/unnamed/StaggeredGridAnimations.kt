/*
 * Adds a placement animation to a lazy staggered grid item's modifier, springing at medium-low
 * stiffness unless another spec is passed.
 */
package unnamed

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset

object StaggeredGridAnimations {
    @OptIn(ExperimentalFoundationApi::class)
    fun animateItemPlacement(
        scope: LazyStaggeredGridItemScope,
        modifier: Modifier,
        spec: FiniteAnimationSpec<IntOffset> = spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = IntOffset.VisibilityThreshold)
    ): Modifier {
        // The placement modifier is a member of the item scope, so it is only reachable with the
        // scope as receiver.
        return with(scope) {
            modifier.animateItemPlacement(animationSpec = spec)
        }
    }
}
