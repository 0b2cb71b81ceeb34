package co.yml.tooltip.core

import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize

/** What the side edges share: the tip turned on its side, beside a body at least that tall. */
internal abstract class ToolTipVerticalAnchorEdge : ToolTipAnchorEdgeView() {
    override fun selectWidth(width: Dp, height: Dp): Dp = height

    override fun selectHeight(width: Dp, height: Dp): Dp = width

    override fun minSize(modifier: Modifier, tooltipStyle: TooltipStyle): Modifier =
        modifier.heightIn(min = tooltipStyle.cornerRadius * 2 + tooltipStyle.tipWidth)

    /**
     * The popup's y such that the tip, placed at the tip position's percent along the body's
     * height, points at the anchor position's percent along the anchor's height.
     */
    fun calculatePopupPositionY(
        density: Density,
        anchorBounds: IntRect,
        anchorPosition: ToolTipEdgePosition,
        tooltipStyle: TooltipStyle,
        tipPosition: ToolTipEdgePosition,
        popupContentSize: IntSize,
    ): Float = tipAlignedOffset(
        density, tooltipStyle, tipPosition, anchorPosition, anchorBounds.top, anchorBounds.height, popupContentSize.height
    )
}
