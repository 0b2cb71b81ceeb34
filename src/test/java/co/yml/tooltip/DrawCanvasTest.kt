/*
 * Checks that DrawCanvas dims everything outside a padded hole while a hint is visible and dims
 * nothing once none is. Robolectric's native graphics give real pixels; each check draws the
 * activity's content view to a bitmap and reads one pixel's alpha.
 */
package co.yml.tooltip

import android.graphics.Color.alpha
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.unit.IntSize
import co.yml.tooltip.ui.DrawCanvas
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes drawing produce real pixels for getPixel to read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawCanvasTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun dimsAroundAPaddedHoleWhileAHintIsVisible() {
        val anyHintVisible = mutableStateOf(true)
        rule.setContent {
            // Hole at (100, 100), 50 by 40 pixels, dimmed at alpha 0.5 as the assertions read it;
            // padding 16 grows it by 8 on each side, to x 92 through 158.
            DrawCanvas(anyHintVisible.value, Offset(100f, 100f), IntSize(50, 40), 8f, 0.5f, padding = 16f)
        }
        fun alphaAt(x: Int, y: Int): Int {
            // Waits so that any state change is recomposed and drawn before the bitmap is taken.
            rule.waitForIdle()
            var a = 0
            rule.runOnUiThread {
                // The content frame's first child is the view that hosts the Compose content.
                val content = rule.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
                a = alpha(drawToBitmap(content).getPixel(x, y))
            }
            return a
        }
        // The layer's alpha of 0.99 takes its share of the dimming.
        assertEquals((0.5f * 0.99f * 255).toDouble(), alphaAt(10, 10).toDouble(), 2.0)
        // The centre of the unpadded hole, at 100 + 25 and 100 + 20, is clear.
        assertEquals(0, alphaAt(125, 120))
        // The padding widens the hole by half of it on each side.
        assertEquals(0, alphaAt(93, 120))
        anyHintVisible.value = false
        // With no hint visible, the pixel that was dimmed earlier is now fully transparent.
        assertEquals(0, alphaAt(10, 10))
    }
}
