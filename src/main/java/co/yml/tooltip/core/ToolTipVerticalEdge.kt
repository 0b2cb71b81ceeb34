/*
 * Positions and draws tooltips that sit to the left or right of an anchor, with one object for
 * each side. Each side draws a triangular tip that points back toward the anchor, and it mirrors
 * the tip when the layout runs right to left. It lays out the tip and the popup content in a
 * ConstraintLayout and works out the popup's offset in the window. The vertical offset comes from
 * calculatePopupPositionY. The horizontal offset comes from the anchor bounds, the margin
 * converted to pixels and the popup width, and start and end swap sides under Rtl.
 */
package co.yml.tooltip.core

import androidx.compose.foundation.layout.Box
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
 * Start and End are the only subtypes, so a when over this class covers both sides with no else
 * branch.
 */
internal sealed class ToolTipVerticalEdge : ToolTipVerticalAnchorEdge() {
    object Start : ToolTipVerticalEdge() {
        /**
         * In Ltr the triangle's base lies on the left edge and its apex at the right middle,
         * pointing at the anchor that lies to the right of the popup; for a 10x20 size the points
         * are (0,0), (10,10), (0,20).
         */
        override fun Path.drawTip(size: Size, layoutDirection: LayoutDirection) {
            when (layoutDirection) {
                LayoutDirection.Ltr -> {
                    moveTo(x = 0F, y = 0F)
                    lineTo(x = size.width, y = size.height / 2)
                    lineTo(x = 0F, y = size.height)
                    lineTo(x = 0F, y = 0F)
                }

                // Under Rtl the popup sits on the anchor's right, so the apex moves to x = 0 to
                // keep pointing at the anchor.
                LayoutDirection.Rtl -> {
                    moveTo(x = size.width, y = 0F)
                    lineTo(x = 0F, y = size.height / 2)
                    lineTo(x = size.width, y = size.height)
                    lineTo(x = size.width, y = 0F)
                }
            }
        }

        @Composable
        override fun anchorEdgeViewTooltipContainer(
            modifier: Modifier,
            cornerRadius: Dp,
            tipPosition: ToolTipEdgePosition,
            tip: @Composable () -> Unit,
            content: @Composable () -> Unit,
        ) {
            // The tip container is placed against the content's box according to tipPosition, and
            // the content box is pinned to the parent's edges.
            ConstraintLayout(
                modifier,
                content = {
                    val (popupContent, toolTipContainer) = createRefs()
                    ToolTipView(
                        modifier = Modifier.constrainAs(
                            toolTipContainer,
                            AnchorToContentContainer(popupContent, tipPosition)
                        ),
                        cornerRadius = cornerRadius,
                        drawTip = {
                            it.drawTip(
                                size = size,
                                layoutDirection = layoutDirection
                            )
                        },
                        tip = { tip() },
                    )

                    Box(modifier = Modifier.constrainAs(popupContent, AnchorToParentEdges), content = { content() })
                })
        }

        // The popup sits before the anchor's start edge, separated by the margin.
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
            // Both sides share this vertical placement, which depends on the anchor and tip
            // positions, the style and the popup height.
            val calculatedPositionY = calculatePopupPositionY(
                density,
                anchorBounds,
                anchorPosition,
                tooltipStyle,
                tipPosition,
                popupContentSize
            )
            // In Ltr the popup's right edge stops one margin short of the anchor's left edge: left
            // 200, margin 8dp at density 2 (16px) and width 100 give x = 84, so the popup spans 84
            // to 184. Under Rtl the popup starts one margin past the anchor's right edge.
            val calculatedPositionX =
                if (layoutDirection == LayoutDirection.Ltr) (anchorBounds.left - with(density) { margin.toPx() } - popupContentSize.width) else (anchorBounds.right + with(
                    density
                ) { margin.toPx() })
            // The pixel margin is a Float, so both coordinates are rounded to whole pixels here.
            return IntOffset(
                x = calculatedPositionX.roundToInt(),
                y = calculatedPositionY.roundToInt()
            )
        }
    }

    object End : ToolTipVerticalEdge() {
        /**
         * The apex sits at x = 0 in Ltr because this popup lies to the right of the anchor, so the
         * tip points left toward it.
         */
        override fun Path.drawTip(size: Size, layoutDirection: LayoutDirection) {
            when (layoutDirection) {
                LayoutDirection.Ltr -> {
                    moveTo(x = size.width, y = 0F)
                    lineTo(x = 0F, y = size.height / 2)
                    lineTo(x = size.width, y = size.height)
                    lineTo(x = size.width, y = 0F)
                }

                LayoutDirection.Rtl -> {
                    moveTo(x = 0F, y = 0F)
                    lineTo(x = size.width, y = size.height / 2)
                    lineTo(x = 0F, y = size.height)
                    lineTo(x = 0F, y = 0F)
                }
            }
        }

        @Composable
        override fun anchorEdgeViewTooltipContainer(
            modifier: Modifier,
            cornerRadius: Dp,
            tipPosition: ToolTipEdgePosition,
            tip: @Composable () -> Unit,
            content: @Composable () -> Unit,
        ) {
            // tipOffset becomes the start margin of the tip container.
            val tipOffset = tipPosition.toolTipOffset
            ConstraintLayout(
                modifier,
                content = {
                    val (popupContent, toolTipContainer) = createRefs()
                    ToolTipView(
                        modifier = Modifier.constrainAs(toolTipContainer) {
                            // The tip is pinned to the parent's start, so it sits on the side
                            // facing the anchor.
                            start.linkTo(parent.start, tipOffset)
                            // The bias sets where the tip falls along the content's height, from 0
                            // at the top to 1 at the bottom.
                            linkTo(popupContent.top, popupContent.bottom, bias = tipPosition.toolTipPercent)
                        },
                        cornerRadius = cornerRadius,
                        drawTip = {
                            it.drawTip(
                                size = size,
                                layoutDirection = layoutDirection
                            )
                        },
                        tip = { tip() },
                    )
                    Box(modifier = Modifier.constrainAs(popupContent) {
                        // The content begins where the tip ends, which keeps the tip between the
                        // anchor and the content.
                        start.linkTo(toolTipContainer.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }, content = { content() })
                })
        }

        // The popup sits after the anchor's end edge, separated by the margin.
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
            val calculatedPositionY = calculatePopupPositionY(
                density,
                anchorBounds,
                anchorPosition,
                tooltipStyle,
                tipPosition,
                popupContentSize
            )
            // This mirrors Start: in Ltr an anchor right edge of 300 with a 16px margin gives x =
            // 316, and under Rtl the popup's right edge stops one margin short of the anchor's
            // left edge.
            val calculatedPositionX =
                if (layoutDirection == LayoutDirection.Ltr) anchorBounds.right + with(density) { margin.toPx() }
                else anchorBounds.left - with(density) { margin.toPx() } - popupContentSize.width

            return IntOffset(
                x = calculatedPositionX.roundToInt(),
                y = calculatedPositionY.roundToInt()
            )
        }
    }
}
