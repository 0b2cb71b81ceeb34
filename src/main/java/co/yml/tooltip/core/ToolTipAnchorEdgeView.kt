package co.yml.tooltip.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * The edge of the anchor at which the popup sits: it shapes the tip, lays the tip and the body out
 * and places the popup beside the anchor.
 */
abstract class ToolTipAnchorEdgeView {
    /** Traces the tip's triangle in a box of [size], its apex toward the anchor. */
    abstract fun Path.drawTip(size: Size, layoutDirection: LayoutDirection)

    @Composable
    abstract fun anchorEdgeViewTooltipContainer(
        modifier: Modifier,
        cornerRadius: Dp,
        tipPosition: ToolTipEdgePosition,
        tip: @Composable () -> Unit,
        content: @Composable () -> Unit,
    )

    abstract fun popupPositionCalculation(
        density: Density,
        tooltipStyle: TooltipStyle,
        tipPosition: ToolTipEdgePosition,
        anchorPosition: ToolTipEdgePosition,
        margin: Dp,
        anchorBounds: IntRect,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
        statusBarHeight: Int,
    ): IntOffset

    // The tip box's size from the style's tip width and height.
    abstract fun selectWidth(width: Dp, height: Dp): Dp

    abstract fun selectHeight(width: Dp, height: Dp): Dp

    /** The body's minimum size along the tip's edge, so the tip fits between the rounded corners. */
    abstract fun minSize(modifier: Modifier, tooltipStyle: TooltipStyle): Modifier

    /**
     * The popup's offset along the tip's edge such that the tip, at the tip position's percent
     * along the body's [contentLength], points at the anchor position's percent along the anchor.
     */
    protected fun tipAlignedOffset(
        density: Density,
        tooltipStyle: TooltipStyle,
        tipPosition: ToolTipEdgePosition,
        anchorPosition: ToolTipEdgePosition,
        anchorStart: Int,
        anchorLength: Int,
        contentLength: Int,
    ): Float {
        val tipLength = with(density) { tooltipStyle.tipWidth.toPx() }
        val tipCentre = (contentLength - tipLength) * tipPosition.toolTipPercent + tipLength / 2
        return anchorStart + anchorLength * anchorPosition.toolTipPercent - tipCentre
    }
}
