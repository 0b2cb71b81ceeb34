package co.yml.tooltip.core

import androidx.constraintlayout.compose.ConstrainScope

/** Pins the tooltip container to the parent's start, top and bottom edges. */
internal object AnchorToParentEdges : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            // Linking both top and bottom centres the container vertically within the parent.
            bottom.linkTo(parent.bottom)
        }
    }
}
