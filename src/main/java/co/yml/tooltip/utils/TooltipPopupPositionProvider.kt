/*
 * Bridges Compose's PopupPositionProvider to an anchor edge: density, style, tip and anchor
 * positions, margin and status bar height are fixed at construction, and each layout pass adds the
 * anchor's bounds, layout direction and popup size before calling popupPositionCalculation.
 */
package co.yml.tooltip.utils

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import co.yml.tooltip.core.ToolTipAnchorEdgeView
import co.yml.tooltip.core.ToolTipEdgePosition
import co.yml.tooltip.core.TooltipStyle

/** Places the popup where its anchor edge says. */
class TooltipPopupPositionProvider(
    private val density: Density,
    private val anchorEdge: ToolTipAnchorEdgeView,
    private val tooltipStyle: TooltipStyle,
    private val tipPosition: ToolTipEdgePosition,
    private val anchorPosition: ToolTipEdgePosition,
    private val margin: Dp,
    private val statusBarHeight: Int,
) : PopupPositionProvider {
    /**
     * Example for ToolTipHorizontalEdge.Bottom at density 1 with a 16dp tip: anchor left 100,
     * width 40 and content width 120, both percents 0.5, give a tip centre of (120 - 16) * 0.5 + 8
     * = 60 and x = 100 + 20 - 60 = 60; y is the anchor's bottom plus 8 for an 8dp margin.
     */
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset = anchorEdge.popupPositionCalculation(
        density,
        tooltipStyle,
        tipPosition,
        anchorPosition,
        margin,
        anchorBounds,
        layoutDirection,
        popupContentSize,
        statusBarHeight
    )
}
