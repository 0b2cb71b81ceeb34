package co.yml.tooltip.core

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places the tip right after the content container's end, vertically biased
 * between its top and bottom by the tip position's percentage.
 */
internal class AnchorToContentContainer(
    private val contentContainer: ConstrainedLayoutReference,
    private val tipPosition: ToolTipEdgePosition
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            // Bias 0f aligns the tip with the container's top and 1f with its bottom, so
            // toolTipPercent is used directly as that fraction.
            linkTo(contentContainer.top, contentContainer.bottom, bias = tipPosition.toolTipPercent)
            start.linkTo(contentContainer.end)
        }
    }
}
