/*
 * Keeps a tooltip's look in Compose snapshot state, so composables that read a property recompose
 * when it is reassigned. The remember helper keeps one instance across recompositions.
 */
package co.yml.tooltip.core

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import co.yml.tooltip.utils.DEFAULT_PADDING

class TooltipStyle(
    color: Color,
    cornerRadius: Dp,
    tipWidth: Dp,
    tipHeight: Dp,
    contentPadding: PaddingValues
) {
    /**
     * Constructor values only seed these states; later changes go through the setters.
     */
    var color by mutableStateOf(color)
    var cornerRadius by mutableStateOf(cornerRadius)
    var tipWidth by mutableStateOf(tipWidth)
    var tipHeight by mutableStateOf(tipHeight)
    var contentPadding by mutableStateOf(contentPadding)
}

/** A remembered [TooltipStyle] with plain defaults. */
@Composable
fun rememberTooltipStyle(): TooltipStyle = remember {
    // Defaults are light gray, 8 dp corners, a tip 16 dp wide and 8 dp tall, and DEFAULT_PADDING
    // on every side.
    TooltipStyle(Color.LightGray, 8.dp, 16.dp, 8.dp, PaddingValues(DEFAULT_PADDING))
}
