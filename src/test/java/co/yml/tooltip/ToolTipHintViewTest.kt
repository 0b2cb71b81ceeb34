/*
 * Drives ToolTipHintView through its dismiss paths and its placement. The hint helper sets content
 * with the shared visible and animState states, which the tests read back to see what the view
 * wrote. Touches outside are faked by dispatching an event to the one open popup window. The
 * placement test keeps one composition and changes gravity, layout direction and alignment through
 * states, then compares on-screen bounds.
 */
package co.yml.tooltip

import android.view.MotionEvent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import co.yml.tooltip.ui.ToolTipHintView
import co.yml.tooltip.utils.DEFAULT_MARGIN
import co.yml.tooltip.utils.ItemPosition
import co.yml.tooltip.utils.ToolTipGravity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolTipHintViewTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Fields, not locals, so that hint can pass them in and the test can read what the view wrote
     * to them; JUnit makes a new instance for each test.
     */
    private val visible = mutableStateOf(true)
    private val animState = mutableStateOf(ItemPosition.Start)

    private fun hint(
        gravity: ToolTipGravity = ToolTipGravity.Bottom,
        dismissButtonHidden: Boolean = false,
        dismissOnTouchOutside: Boolean = false,
        custom: Boolean = false,
    ) = rule.setContent {
        // The anchor Text takes the modifier that the hint view passes in, so the hint is placed
        // beside it.
        ToolTipHintView(
            hintText = "hint",
            isHintVisible = visible,
            hintGravity = gravity,
            isDismissButtonHidden = dismissButtonHidden,
            customHintContent = if (custom) ({ Text("custom") }) else null,
            animState = animState,
            dismissOnTouchOutside = dismissOnTouchOutside,
        ) { Text("anchor", it) }
    }

    @Test
    fun closeHidesTheHintAndFlipsAnimState() {
        hint()
        // Clicking the dismiss button is expected to set visible to false and move animState from
        // Start to Finish.
        rule.onNodeWithText("Close").performClick()
        rule.onNodeWithText("hint").assertDoesNotExist()
        assertFalse(visible.value)
        assertEquals(ItemPosition.Finish, animState.value)
    }

    @Test
    fun hiddenDismissButtonShowsNoClose() {
        hint(dismissButtonHidden = true)
        rule.onNodeWithText("hint").assertExists()
        rule.onNodeWithText("Close").assertDoesNotExist()
    }

    @Test
    fun customContentReplacesTheDefaultView() {
        hint(custom = true)
        rule.onNodeWithText("custom").assertExists()
        // Custom content replaces the default view entirely, so neither the hint text nor the
        // Close button is shown.
        rule.onNodeWithText("hint").assertDoesNotExist()
        rule.onNodeWithText("Close").assertDoesNotExist()
    }

    private fun touchOutside() {
        rule.runOnUiThread {
            // Sends ACTION_OUTSIDE at (0, 0) with zero times and meta state straight to the popup
            // window; single fails unless exactly one popup window is open.
            popupViews().single().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        }
        // Lets the dismissal, if any, recompose before the assertions.
        rule.waitForIdle()
    }

    @Test
    fun touchOutsideDismissesOnlyWhenAsked() {
        hint(dismissOnTouchOutside = true)
        touchOutside()
        rule.onNodeWithText("hint").assertDoesNotExist()
        assertEquals(ItemPosition.Finish, animState.value)
    }

    @Test
    fun touchOutsideKeepsTheHintByDefault() {
        hint()
        touchOutside()
        rule.onNodeWithText("hint").assertExists()
        // Without dismissOnTouchOutside the animation state stays at Start, since nothing
        // dismissed the hint.
        assertEquals(ItemPosition.Start, animState.value)
    }

    @Test
    fun eachGravityPlacesTheHintOnItsSideOfTheAnchorInBothDirections() {
        // States rather than new content, so each place call only recomposes the same tree.
        val gravity = mutableStateOf(ToolTipGravity.Top)
        val direction = mutableStateOf(LayoutDirection.Ltr)
        val alignment = mutableStateOf(Alignment.Center)
        rule.setContent {
            CompositionLocalProvider(LocalLayoutDirection provides direction.value) {
                Box(Modifier.fillMaxSize(), contentAlignment = alignment.value) {
                    ToolTipHintView(hintText = "hint", isHintVisible = visible, hintGravity = gravity.value) {
                        Box(it.size(40.dp).testTag("anchor"))
                    }
                }
            }
        }
        // A rectangle in screen pixels from the node's on-screen position and its size.
        fun bounds(node: androidx.compose.ui.semantics.SemanticsNode) = Rect(node.positionOnScreen, node.size.toSize())
        fun place(g: ToolTipGravity, d: LayoutDirection, a: Alignment = Alignment.Center): Pair<Rect, Rect> {
            gravity.value = g
            direction.value = d
            alignment.value = a
            rule.waitForIdle()
            return bounds(rule.onNodeWithTag("anchor").fetchSemanticsNode()) to
                bounds(rule.onNodeWithText("hint").fetchSemanticsNode())
        }
        // DEFAULT_MARGIN in pixels: 8dp at density 2 gives 16.
        val margin = DEFAULT_MARGIN.value * rule.density.density
        // Top and Bottom keep their sides in both directions, while Start and End swap sides in
        // right-to-left layout.
        for (d in LayoutDirection.values()) {
            val ltr = d == LayoutDirection.Ltr
            place(ToolTipGravity.Top, d).let { (anchor, hint) -> assertTrue(hint.bottom <= anchor.top - margin) }
            place(ToolTipGravity.Bottom, d).let { (anchor, hint) -> assertTrue(hint.top >= anchor.bottom + margin) }
            place(ToolTipGravity.Start, d).let { (anchor, hint) ->
                assertTrue(if (ltr) hint.right <= anchor.left - margin else hint.left >= anchor.right + margin)
            }
            place(ToolTipGravity.End, d).let { (anchor, hint) ->
                assertTrue(if (ltr) hint.left >= anchor.right + margin else hint.right <= anchor.left - margin)
            }
        }
        // Near the screen's top there is no room above: Top gives way to Bottom.
        place(ToolTipGravity.Top, LayoutDirection.Ltr, Alignment.TopCenter).let { (anchor, hint) ->
            assertTrue(hint.top >= anchor.bottom + margin)
        }
    }
}
