package co.yml.tooltip.utils

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import co.yml.tooltip.core.ToolTipAnchorEdgeView
import co.yml.tooltip.core.ToolTipEdgePosition
import co.yml.tooltip.core.ToolTipHorizontalEdge
import co.yml.tooltip.core.ToolTipVerticalEdge
import kotlin.math.roundToInt

// The gap between the anchor and the popup.
val DEFAULT_MARGIN = 8.dp

// The padding around the hint text and inside the popup's body.
val DEFAULT_PADDING = 8.dp

// The anchor's position until its first layout reports one.
val DEFAULT_SIZE = IntSize(0, 0)

/** The caller's animation state, flipped each time the hint is dismissed. */
enum class ItemPosition { Start, Finish }

/** The side of the anchor at which the caller asks for the popup. */
enum class ToolTipGravity { Top, Bottom, Start, End }

/**
 * Sets the edge for [gravity]. Top is taken only for an anchor whose y lies below the screen's top
 * quarter, and Bottom only for one above its bottom quarter; otherwise the other one is taken.
 */
@Composable
fun PredictAnchorEdge(anchorEdge: MutableState<ToolTipAnchorEdgeView>, anchorY: Int, gravity: ToolTipGravity) {
    val quarter = with(LocalDensity.current) { LocalConfiguration.current.screenHeightDp.dp.toPx() } / 4
    anchorEdge.value = when (gravity) {
        ToolTipGravity.Top -> if (anchorY < quarter) ToolTipHorizontalEdge.Bottom else ToolTipHorizontalEdge.Top
        ToolTipGravity.Bottom -> if (anchorY > quarter * 3) ToolTipHorizontalEdge.Top else ToolTipHorizontalEdge.Bottom
        ToolTipGravity.Start -> ToolTipVerticalEdge.Start
        ToolTipGravity.End -> ToolTipVerticalEdge.End
    }
}

/**
 * Moves the tip along the edge as far from its left as [anchorX] lies from the screen's left, so
 * that the popup of an anchor near a screen side stays on the screen.
 */
@Composable
fun PredictTipPosition(tipPosition: ToolTipEdgePosition, anchorX: Int) {
    val width = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.toPx() }
    tipPosition.toolTipPercent = (anchorX / width).coerceIn(0f, 1f)
}

/** The status bar's height in pixels, 0 where there is none. */
fun getStatusBarHeight(resources: Resources): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/** The position of [coordinates] in the window in pixels: x as the width, y as the height. */
fun calculatePosition(coordinates: LayoutCoordinates): IntSize {
    val position = coordinates.positionInWindow()
    return IntSize(position.x.roundToInt(), position.y.roundToInt())
}
