/*
 * Shows a hint beside an optional underlined dismiss label, laid out in a centred row. The caller
 * owns both MutableState values, and this view only writes them. A tap on the label flips hint
 * visibility and, when an animation state is supplied, reverses it too.
 */
package co.yml.tooltip.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import co.yml.tooltip.utils.DEFAULT_PADDING
import co.yml.tooltip.utils.ItemPosition

/**
 * A simple hint UI component with a dismiss text button
 */
@Composable
public fun DefaultToolTipView(
    hintText: String = "",
    hintTextColor: Color = Color.White,
    isHintVisible: MutableState<Boolean>,
    dismissHintText: String = "Close",
    dismissHintTextColor: Color = Color.White,
    isDismissButtonHidden: Boolean = false,
    animState: MutableState<ItemPosition>? = null,
) {
    // screenWidthDp is an integer count of dp, read from the current configuration, so the width
    // cap follows rotation.
    val screenWidth = LocalConfiguration.current.screenWidthDp

    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Caps the hint at 60% of screen width; a 400dp screen gives 240dp, and longer text wraps
        // to at most three lines.
        Text(
            text = hintText,
            modifier = Modifier.padding(DEFAULT_PADDING)
                .widthIn(max = (screenWidth * 0.6f).dp),
            color = hintTextColor,
            textAlign = TextAlign.Start,
            maxLines = 3
        )

        // When the label is hidden, only the caller can change isHintVisible.
        if (!isDismissButtonHidden) {
            Text(
                text = dismissHintText,
                modifier = Modifier
                    .padding(DEFAULT_PADDING)
                    .clickable {
                        // This toggles rather than clears visibility, so each tap inverts whatever
                        // the current value is.
                        isHintVisible.value = !isHintVisible.value
                        // A null animState skips this block.
                        animState?.run {
                            // Start and Finish swap on every tap, reversing the animation
                            // direction.
                            value = when(value) {
                                ItemPosition.Start -> ItemPosition.Finish
                                ItemPosition.Finish -> ItemPosition.Start
                            }
                        }
                    },
                color = dismissHintTextColor,
                textDecoration = TextDecoration.Underline,
                textAlign = TextAlign.Center
            )
        }
    }

}
