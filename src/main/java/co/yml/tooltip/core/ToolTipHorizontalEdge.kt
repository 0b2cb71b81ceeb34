package co.yml.tooltip.core

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.widthIn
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
import androidx.constraintlayout.compose.ConstraintLayout
import kotlin.math.roundToInt

/**
 * Top and Bottom mirror each other: Top puts the popup above the anchor with the tip below the
 * body, Bottom puts it below with the tip above. The tip's triangle is symmetric, and its place along
 * the body is counted from the left as ConstraintLayout's bias is, so neither changes in RTL.
 */
sealed class ToolTipHorizontalEdge : ToolTipAnchorEdgeView() {
    override fun selectWidth(width: Dp, height: Dp): Dp = width

    override fun selectHeight(width: Dp, height: Dp): Dp = height

    override fun minSize(modifier: Modifier, tooltipStyle: TooltipStyle): Modifier =
        modifier.widthIn(min = tooltipStyle.cornerRadius * 2 + tooltipStyle.tipWidth)

    // The popup's y: beside the anchor, [margin] pixels away.
    internal abstract fun popupPositionY(anchorBounds: IntRect, margin: Float, popupContentSize: IntSize): Float

    // The popup's x lines the tip up with the anchor position along the anchor's width.
    override fun popupPositionCalculation(
        density: Density,
        tooltipStyle: TooltipStyle,
        tipPosition: ToolTipEdgePosition,
        anchorPosition: ToolTipEdgePosition,
        margin: Dp,
        anchorBounds: IntRect,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
        statusBarHeight: Int,
    ): IntOffset {
        val x = tipAlignedOffset(
            density, tooltipStyle, tipPosition, anchorPosition, anchorBounds.left, anchorBounds.width, popupContentSize.width
        )
        return IntOffset(
            x = x.roundToInt(),
            y = popupPositionY(anchorBounds, with(density) { margin.toPx() }, popupContentSize).roundToInt()
        )
    }

    object Top : ToolTipHorizontalEdge() {
        override fun Path.drawTip(size: Size, layoutDirection: LayoutDirection) {
            moveTo(x = 0F, y = 0F)
            // The apex sits at the bottom middle, pointing down at the anchor below the popup.
            lineTo(x = size.width / 2, y = size.height)
            lineTo(x = size.width, y = 0F)
            lineTo(x = 0F, y = 0F)
        }

        @Composable
        override fun anchorEdgeViewTooltipContainer(
            modifier: Modifier,
            cornerRadius: Dp,
            tipPosition: ToolTipEdgePosition,
            tip: @Composable () -> Unit,
            content: @Composable () -> Unit,
        ) {
            ConstraintLayout(modifier) {
                val (popupContent, toolTipContainer) = createRefs()
                Box(modifier = Modifier.constrainAs(popupContent) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }, content = { content() })
                ToolTipView(
                    modifier = Modifier.constrainAs(toolTipContainer) {
                        top.linkTo(popupContent.bottom, tipPosition.toolTipOffset)
                        linkTo(popupContent.start, popupContent.end, bias = tipPosition.toolTipPercent)
                    },
                    cornerRadius = cornerRadius,
                    drawTip = { it.drawTip(size = size, layoutDirection = layoutDirection) },
                    tip = { tip() },
                )
            }
        }

        // The popup sits above the anchor's top edge, separated by the margin.
        override fun popupPositionY(anchorBounds: IntRect, margin: Float, popupContentSize: IntSize): Float =
            anchorBounds.top - margin - popupContentSize.height
    }

    object Bottom : ToolTipHorizontalEdge() {
        override fun Path.drawTip(size: Size, layoutDirection: LayoutDirection) {
            // The apex sits at the top middle, pointing up at the anchor above the popup.
            moveTo(x = 0F, y = size.height)
            lineTo(x = size.width / 2, y = 0F)
            lineTo(x = size.width, y = size.height)
            lineTo(x = 0F, y = size.height)
        }

        @Composable
        override fun anchorEdgeViewTooltipContainer(
            modifier: Modifier,
            cornerRadius: Dp,
            tipPosition: ToolTipEdgePosition,
            tip: @Composable () -> Unit,
            content: @Composable () -> Unit,
        ) {
            ConstraintLayout(modifier) {
                val (popupContent, toolTipContainer) = createRefs()
                ToolTipView(
                    modifier = Modifier.constrainAs(toolTipContainer) {
                        top.linkTo(parent.top, tipPosition.toolTipOffset)
                        linkTo(popupContent.start, popupContent.end, bias = tipPosition.toolTipPercent)
                    },
                    cornerRadius = cornerRadius,
                    drawTip = { it.drawTip(size = size, layoutDirection = layoutDirection) },
                    tip = { tip() },
                )
                Box(modifier = Modifier.constrainAs(popupContent) {
                    top.linkTo(toolTipContainer.bottom)
                    start.linkTo(parent.start)
                }, content = { content() })
            }
        }

        // The popup sits below the anchor's bottom edge, separated by the margin.
        override fun popupPositionY(anchorBounds: IntRect, margin: Float, popupContentSize: IntSize): Float =
            anchorBounds.bottom + margin
    }
}
