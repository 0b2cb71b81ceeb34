package co.yml.tooltip.core

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A place along an edge: [toolTipPercent] runs from its left or top (0f) to its right or bottom
 * (1f), and [toolTipOffset] is a margin. Backed by Compose state, like [TooltipStyle].
 */
class ToolTipEdgePosition {
    var toolTipPercent by mutableStateOf(0.5f)
    var toolTipOffset by mutableStateOf(0.dp)
}
