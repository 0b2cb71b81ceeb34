/*
 * Launches the real ExampleActivity and checks that its hint shows at start and that clicking the
 * node with the text Close removes it.
 */
package co.yml.tooltip

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import co.yml.tooltip.example.ExampleActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * createEmptyComposeRule starts no activity of its own; the Compose content of the activity that
 * Robolectric builds is what the rule finds.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleActivityTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun startsWithTheHintBesideTheButtonAndCloseHidesIt() {
        // setup runs the activity through create, start and resume, so setContent has run before
        // the lookups.
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        val hint = "Tap the button to show or hide this hint"
        composeRule.onNodeWithText(hint).assertIsDisplayed()
        composeRule.onNodeWithText("Close").performClick()
        composeRule.onNodeWithText(hint).assertDoesNotExist()
    }
}
