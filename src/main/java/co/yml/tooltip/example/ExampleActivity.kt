/*
 * Shows one Button with a hint below it: a remembered Boolean state starts true, goes to
 * ToolTipHintView as the hint's visibility, and the Button's click flips it, so each tap shows or
 * hides the hint.
 */
package co.yml.tooltip.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import co.yml.tooltip.ui.ToolTipHintView
import co.yml.tooltip.utils.ToolTipGravity

/** The library's example: a hint below a Button, which shows or hides it. */
class ExampleActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // remember keeps the same state across recompositions; starting at true shows the hint
            // at launch.
            val isHintVisible = remember { mutableStateOf(true) }
            // The trailing lambda receives a modifier and puts it on the Button, the anchor the
            // hint is placed beside.
            ToolTipHintView(
                hintText = "Tap the button to show or hide this hint",
                isHintVisible = isHintVisible,
                hintGravity = ToolTipGravity.Bottom,
            ) { modifier ->
                Button(onClick = { isHintVisible.value = !isHintVisible.value }, modifier = modifier) {
                    Text("Hint")
                }
            }
        }
    }
}
