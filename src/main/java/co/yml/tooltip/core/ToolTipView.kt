package co.yml.tooltip.core

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.unit.Dp

/** Shows the tip in the box that its edge constrains, clipped to the path that [drawTip] traces. */
@Composable
internal fun ToolTipView(
    modifier: Modifier,
    cornerRadius: Dp,
    drawTip: DrawScope.(Path) -> Unit,
    tip: @Composable () -> Unit,
) {
    Box(modifier.drawWithContent {
        clipPath(Path().also { drawTip(it) }) { this@drawWithContent.drawContent() }
    }) { tip() }
}
