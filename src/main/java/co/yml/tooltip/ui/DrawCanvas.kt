/*
 * Draws a full-screen scrim that dims everything except a rounded window over a target view. A
 * translucent black rectangle covers the canvas, then a rounded rectangle drawn with
 * BlendMode.Clear erases the area over the view, enlarged by the padding.
 */
package co.yml.tooltip.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.IntSize

/**
 * viewOffset and viewOffsetSize give the target's position and size in pixels. When anyHintVisible
 * is false, the scrim is transparent but the hole is still cleared.
 */
@Composable
fun DrawCanvas(
    anyHintVisible: Boolean,
    viewOffset: Offset,
    viewOffsetSize: IntSize,
    cornerRadius: Float,
    backgroundTransparency: Float = 0.8f,
    padding: Float
) {
    // The full padding is added to each side length, so a 100x40 view with padding 16 gives a
    // 116x56 hole.
    val vOffsetSize = Size(
        viewOffsetSize.width + padding,
        viewOffsetSize.height + padding
    )
    // Moving back by half the padding centres the larger box, so x 50 becomes 42 and the hole
    // spans 42 to 158.
    val vOffset = Offset(
        viewOffset.x - padding / 2,
        viewOffset.y - padding / 2
    )

    // The draw lambda is remembered and rebuilt only when a key changes. The keys are the padded
    // values, so a padding change also rebuilds it.
    Canvas(
        modifier =
        Modifier
            .fillMaxSize()
            // An alpha below 1 forces an offscreen layer so BlendMode.Clear cuts a hole in the overlay
            .graphicsLayer { alpha = 0.99f },
        onDraw =
            remember(
                anyHintVisible,
                backgroundTransparency,
                cornerRadius,
                vOffset,
                vOffsetSize
            ) {
                {
                    drawRect(
                        color = if (anyHintVisible) {
                            // backgroundTransparency is used directly as the alpha, so the default
                            // 0.8 gives black at 80% opacity.
                            Color
                                .Black
                                .copy(alpha = backgroundTransparency)
                        } else {
                            Color.Transparent
                        }
                    )
                    // Clear sets every covered pixel to transparent whatever the color, leaving
                    // the view under the scrim undimmed.
                    drawRoundRect(
                        color = Color.Transparent,
                        topLeft = vOffset,
                        size = vOffsetSize,
                        cornerRadius = CornerRadius(
                            cornerRadius,
                            cornerRadius
                        ),
                        blendMode = BlendMode.Clear
                    )
                }
            }
    )
}
