/*
 * Checks Tooltip's fade behaviour and that its style reaches the drawn pixels. The first test
 * steps the main clock by hand to catch the hint mid fade-out and shows it again there; the second
 * draws the popup window to a bitmap and reads pixels in the tip, the body and a rounded corner,
 * then again after the style's colour changes.
 */
package co.yml.tooltip

import android.graphics.Color.BLUE
import android.graphics.Color.RED
import android.graphics.Color.TRANSPARENT
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import co.yml.tooltip.core.ToolTipHorizontalEdge
import co.yml.tooltip.core.TooltipStyle
import co.yml.tooltip.ui.Tooltip
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class TooltipTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun fadesOutOnHideAndReversesWhenShownAgainWhileClosing() {
        val visible = mutableStateOf(true)
        rule.setContent {
            Tooltip(ToolTipHorizontalEdge.Bottom, fadeIn(), fadeOut(), visible = visible.value) { Text("tip") }
        }
        rule.onNodeWithText("tip").assertExists()
        // Frame by frame, letting the effects run between frames.
        fun frames(count: Int) = repeat(count) { rule.mainClock.advanceTimeByFrame(); rule.waitForIdle() }
        // With autoAdvance off, time moves only when frames advances it, so the fade can be
        // stopped partway.
        rule.mainClock.autoAdvance = false
        visible.value = false
        // Six frames in, the fade-out is still under way and the node is expected to remain.
        frames(6)
        // Closing: still there while it fades out.
        rule.onNodeWithText("tip").assertExists()
        visible.value = true
        // Made visible again while closing; after 60 more frames the tooltip is expected to still
        // be there.
        frames(60)
        rule.onNodeWithText("tip").assertExists()
        rule.mainClock.autoAdvance = true
        // With autoAdvance back on, waitForIdle runs the fade-out to its end and the node leaves.
        visible.value = false
        rule.waitForIdle()
        rule.onNodeWithText("tip").assertDoesNotExist()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun styleColourAndCornerRadiusReachTheBodyAndTheTip() {
        val style = TooltipStyle(Color.Red, 8.dp, 16.dp, 8.dp, PaddingValues(8.dp))
        rule.setContent {
            Tooltip(ToolTipHorizontalEdge.Bottom, fadeIn(), fadeOut(), tooltipStyle = style) { Text("tip") }
        }
        fun pixel(x: (Int) -> Int, y: Int): Int {
            rule.waitForIdle()
            var colour = 0
            // The lambda gets the bitmap's width, so x can be taken as a share of it, such as the
            // middle.
            rule.runOnUiThread { drawToBitmap(popupViews().single()).let { colour = it.getPixel(x(it.width), y) } }
            return colour
        }
        val d = rule.density.density
        // The tip fills the top 8dp above the body's middle; the body's rounded corner leaves its
        // top-left pixel clear.
        assertEquals(RED, pixel({ it / 2 }, (6 * d).toInt()))
        // 10dp down is past the 8dp tip, inside the body.
        assertEquals(RED, pixel({ it / 2 }, (10 * d).toInt()))
        assertEquals(TRANSPARENT, pixel({ 0 }, (8 * d).toInt()))
        // The style is changed in place and the same composition is redrawn in the new colour,
        // without new content.
        style.color = Color.Blue
        assertEquals(BLUE, pixel({ it / 2 }, (10 * d).toInt()))
    }
}
