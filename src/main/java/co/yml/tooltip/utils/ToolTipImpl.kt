/*
 * Builds a tooltip from a tip shape and a content row, both filled with the style's color.
 * TooltipImpl passes both pieces, the corner radius and the tip position to the receiver's
 * anchorEdgeViewTooltipContainer to place them, while Tip and TooltipContentContainer size and
 * paint each piece from anchorEdge and tooltipStyle.
 */
package co.yml.tooltip.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.LayoutDirection
import co.yml.tooltip.core.ToolTipAnchorEdgeView
import co.yml.tooltip.core.ToolTipEdgePosition
import co.yml.tooltip.core.TooltipStyle

/**
 * The receiver lays out the container, while the anchorEdge argument sizes and shapes the tip and
 * the content.
 */
@Composable
fun ToolTipAnchorEdgeView.TooltipImpl(
    tooltipStyle: TooltipStyle,
    tipPosition: ToolTipEdgePosition,
    anchorEdge: ToolTipAnchorEdgeView,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    anchorEdgeViewTooltipContainer(
        modifier,
        tooltipStyle.cornerRadius,
        tipPosition,
        {
            Tip(anchorEdge, tooltipStyle)
        },
        {
            TooltipContentContainer(anchorEdge, tooltipStyle, content)
        }
    )
}

@Composable
fun TooltipContentContainer(
    anchorEdge: ToolTipAnchorEdgeView,
    tooltipStyle: TooltipStyle,
    content: @Composable RowScope.() -> Unit,
) {
    // minSize comes first, then background, then padding, so the padding insets the content inside
    // the colored rounded area.
    val modifier = anchorEdge
        .minSize(
            Modifier,
            tooltipStyle
        )
        .background(
            tooltipStyle.color,
            RoundedCornerShape(tooltipStyle.cornerRadius)
        )
        .padding(tooltipStyle.contentPadding)

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Content inherits a content color matched to the tooltip color unless it sets its own.
        CompositionLocalProvider(
            LocalContentColor provides contentColorFor(
                tooltipStyle.color
            )
        ) {
            content()
        }
    }
}

@Composable
fun Tip(
    anchorEdge: ToolTipAnchorEdgeView,
    tooltipStyle: TooltipStyle,
) {
    // Both tip dimensions go to each selector, so the anchor edge decides which style value
    // becomes the box's width and which its height.
    val modifier = Modifier.size(
        width = anchorEdge.selectWidth(width = tooltipStyle.tipWidth, height = tooltipStyle.tipHeight),
        height = anchorEdge.selectHeight(width = tooltipStyle.tipWidth, height = tooltipStyle.tipHeight)
    )
    // Keyed on anchorEdge, the path lambda is recreated only when the edge changes.
    val draw = remember<Path.(Size, LayoutDirection) -> Unit>(anchorEdge) {
        { size, layoutDirection ->
            with(anchorEdge) {
                drawTip(
                    size,
                    layoutDirection
                )
            }
        }
    }

    // GenericShape builds its outline from drawTip, so the color fills only that path inside the
    // box.
    Box(modifier = modifier.background(tooltipStyle.color, GenericShape(draw)))
}
