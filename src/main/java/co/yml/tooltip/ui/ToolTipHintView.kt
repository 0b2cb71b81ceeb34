/*
 * Wraps an anchor composable so that a tooltip hint can be drawn next to it. The anchor gets a
 * modifier that records its measured position into state. That state, the caller's visibility
 * state, gravity, margin, optional animation state and a style built from the padding and
 * background parameters are then handed to ToolTip along with the hint content.
 */
package co.yml.tooltip.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp

import co.yml.tooltip.core.rememberTooltipStyle
import co.yml.tooltip.utils.DEFAULT_MARGIN
import co.yml.tooltip.utils.DEFAULT_PADDING
import co.yml.tooltip.utils.DEFAULT_SIZE
import co.yml.tooltip.utils.ItemPosition
import co.yml.tooltip.utils.ToolTipGravity
import co.yml.tooltip.utils.calculatePosition

/**
 * The caller owns isHintVisible, and the same state object goes to ToolTip and to the default
 * content.
 */
@Composable
fun ToolTipHintView(
    modifier: Modifier = Modifier,
    hintText: String = "",
    hintTextColor: Color = Color.White,
    hintBackgroundColor: Color = Color.LightGray,
    isHintVisible: MutableState<Boolean>,
    hintGravity: ToolTipGravity,
    dismissHintText: String = "Close",
    dismissHintTextColor: Color = Color.White,
    isDismissButtonHidden: Boolean = false,
    customHintContent: @Composable (RowScope.() -> Unit)? = null,
    margin: Dp = DEFAULT_MARGIN,
    verticalPadding: Dp = DEFAULT_PADDING,
    animState: MutableState<ItemPosition>? = null,
    horizontalPadding: Dp = DEFAULT_PADDING,
    dismissOnTouchOutside: Boolean = false,
    anchor: @Composable BoxScope.(Modifier) -> Unit,
) {
    // Padding and color are reassigned on every recomposition, so changed parameters take effect.
    val tooltipStyle =
        rememberTooltipStyle().apply {
            // With horizontalPadding 8.dp and verticalPadding 4.dp, the content gets 8.dp left and
            // right and 4.dp top and bottom.
            this.contentPadding = PaddingValues(horizontal = horizontalPadding, vertical = verticalPadding)
            this.color = hintBackgroundColor
        }

    // Children of the Box sit at its top-left corner unless they offset themselves.
    Box(contentAlignment = Alignment.TopStart) {
        // The position is kept across recompositions and holds DEFAULT_SIZE until the first layout
        // pass.
        val anchorPosition = remember { mutableStateOf(DEFAULT_SIZE) }
        // Tracks the anchor's measured position so the tooltip can be placed relative to it
        val anchorPositionModifier = Modifier.onGloballyPositioned {
            // This runs again whenever the anchor is laid out anew, for example after a move or
            // resize.
            anchorPosition.value = calculatePosition(it)
        }
        // The tooltip follows the anchor only if the anchor applies this modifier. Otherwise
        // anchorPosition keeps DEFAULT_SIZE.
        anchor(anchorPositionModifier)
        // Custom content replaces the whole default view, so the hint text, the dismiss settings
        // and their colors go unused.
        val content: @Composable RowScope.() -> Unit = customHintContent ?: {
            DefaultToolTipView(hintText, hintTextColor, isHintVisible, dismissHintText, dismissHintTextColor, isDismissButtonHidden, animState)
        }
        // The position state object itself is passed, not its value, so ToolTip can read later
        // layout updates.
        ToolTip(
            modifier = modifier,
            anchorPosition,
            isHintVisible,
            gravity = hintGravity,
            margin = margin,
            animState = animState,
            dismissOnTouchOutside = dismissOnTouchOutside,
            toolTipStyle = tooltipStyle,
            content
        )
    }
}
