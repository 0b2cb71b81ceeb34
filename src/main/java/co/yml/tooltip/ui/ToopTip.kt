/*
 * Shows tooltip content in a popup placed next to an anchor, with fade transitions. ToolTip takes
 * the anchor's measured size, a shared visibility flag and optional animation state, fills
 * remembered edge and tip state through the predict helpers, and passes all of it to Tooltip.
 * Tooltip turns the visible flag into a small Int state machine, so the popup is first composed
 * invisibly, then faded in, and removed only once its fade-out has ended. Callers toggle
 * visibleState, and a touch outside can set it back to false.
 */
package co.yml.tooltip.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import co.yml.tooltip.core.ToolTipAnchorEdgeView
import co.yml.tooltip.core.ToolTipEdgePosition
import co.yml.tooltip.core.ToolTipHorizontalEdge
import co.yml.tooltip.core.TooltipStyle
import co.yml.tooltip.core.rememberTooltipStyle
import co.yml.tooltip.utils.DEFAULT_MARGIN
import co.yml.tooltip.utils.ItemPosition
import co.yml.tooltip.utils.ToolTipGravity
import co.yml.tooltip.utils.PredictAnchorEdge
import co.yml.tooltip.utils.PredictTipPosition
import co.yml.tooltip.utils.getStatusBarHeight
import co.yml.tooltip.utils.TooltipImpl
import co.yml.tooltip.utils.TooltipPopupPositionProvider

import kotlinx.coroutines.delay

@Composable
fun ToolTip(
    modifier: Modifier = Modifier,
    anchorPositionInPixels: MutableState<IntSize>,
    visibleState: MutableState<Boolean>,
    gravity: ToolTipGravity,
    margin: Dp,
    animState: MutableState<ItemPosition>? = null,
    dismissOnTouchOutside: Boolean,
    toolTipStyle: TooltipStyle = rememberTooltipStyle(),
    toolTipContent: @Composable RowScope.() -> Unit
) {
    // Starts at the bottom edge. The state holder itself, not its value, goes to
    // PredictAnchorEdge, so that helper can write a different edge before Tooltip reads
    // anchorEdge.value.
    val anchorEdge = remember { mutableStateOf<ToolTipAnchorEdgeView>(ToolTipHorizontalEdge.Bottom) }
    // Remembered so the tip and anchor positions keep the same objects across recompositions and
    // the position provider always gets those objects.
    val tooltipTipPosition = remember { ToolTipEdgePosition() }
    val tooltipAnchorPosition = remember { ToolTipEdgePosition() }

    // Reading anchorPositionInPixels.value here subscribes this composable, so a new anchor size
    // recomposes it and runs both predictions again.
    PredictAnchorEdge(
        anchorEdge,
        anchorPositionInPixels.value.height,
        gravity
    )
    PredictTipPosition(
        tooltipTipPosition,
        anchorPositionInPixels.value.width
    )

    // The clickable modifier has no indication and an empty handler, so taps on the tooltip itself
    // show no ripple and do nothing.
    Tooltip(
        anchorEdge = anchorEdge.value,
        enterTransition = fadeIn(),
        exitTransition = fadeOut(),
        modifier = modifier.clickable(
            remember { MutableInteractionSource() },
            null
        ) { },
        visible = visibleState.value,
        tooltipStyle = toolTipStyle,
        tipPosition = tooltipTipPosition,
        anchorPosition = tooltipAnchorPosition,
        margin = margin,
        onDismissRequest = remember(
            dismissOnTouchOutside,
            visibleState,
            animState
        ) {
            {
                // With dismissOnTouchOutside false, an outside touch leaves both states as they
                // are and the tooltip stays open.
                if (dismissOnTouchOutside) {
                    visibleState.value = false
                    animState?.let {
                        // Flips the paired animation state, for example Start becomes Finish and
                        // Finish becomes Start. The when is used as a value without else, so it
                        // must cover every ItemPosition.
                        animState.value = when (animState.value) {
                            ItemPosition.Start -> {
                                ItemPosition.Finish
                            }

                            ItemPosition.Finish -> {
                                ItemPosition.Start
                            }
                        }
                    }
                }
            }
        },
        properties = PopupProperties(clippingEnabled = false)
    ) {
        toolTipContent()
    }
}

@ExperimentalAnimationApi
@Composable
fun Tooltip(
    anchorEdge: ToolTipAnchorEdgeView,
    enterTransition: EnterTransition,
    exitTransition: ExitTransition,
    modifier: Modifier = Modifier,
    visible: Boolean = true,
    tooltipStyle: TooltipStyle = rememberTooltipStyle(),
    tipPosition: ToolTipEdgePosition = remember { ToolTipEdgePosition() },
    anchorPosition: ToolTipEdgePosition = remember { ToolTipEdgePosition() },
    margin: Dp = DEFAULT_MARGIN,
    onDismissRequest: (() -> Unit)? = null,
    properties: PopupProperties = remember { PopupProperties() },
    content: @Composable RowScope.() -> Unit
) {
    with(anchorEdge) {
        val context = LocalContext.current
        val statusBarHeight = getStatusBarHeight(context.resources)
        var transitionState by remember { mutableStateOf(TooltipStates.NotVisible) }

        // Keyed on visible, so each change cancels the running coroutine and starts a new one. If
        // visible turns false during the delay below, the new run finds Offscreen and goes
        // straight to NotVisible.
        LaunchedEffect(visible) {
            if (visible) {
                when (transitionState) {
                    // A reopen during the fade-out skips the offscreen pass and turns
                    // AnimatedVisibility back on at once.
                    TooltipStates.Closing -> transitionState = TooltipStates.Visible
                    TooltipStates.NotVisible -> {
                        transitionState = TooltipStates.Offscreen
                        // Suspends briefly so a recomposition can happen while the state is
                        // Offscreen and the invisible pass is laid out before the enter transition
                        // starts.
                        delay(1)
                        transitionState = TooltipStates.Visible
                    }

                    else -> {}
                }
            } else {
                when (transitionState) {
                    TooltipStates.Offscreen -> transitionState = TooltipStates.NotVisible
                    // Closing keeps the Popup composed while AnimatedVisibility plays the exit
                    // transition. The observer below sets NotVisible afterwards.
                    TooltipStates.Visible -> transitionState = TooltipStates.Closing
                    else -> {}
                }
            }
        }

        // True for Offscreen, Visible and Closing, so the popup leaves the composition only in
        // NotVisible.
        val shouldAnimate = transitionState != TooltipStates.NotVisible

        if (shouldAnimate) {
            Popup(
                popupPositionProvider = TooltipPopupPositionProvider(
                    LocalDensity.current,
                    anchorEdge,
                    tooltipStyle,
                    tipPosition,
                    anchorPosition,
                    margin,
                    statusBarHeight
                ),
                onDismissRequest = onDismissRequest,
                properties = properties
            ) {
                // Invisible pass before the enter animation starts
                if (transitionState == TooltipStates.Offscreen) {
                    // Uses alpha 0 on the same style, tip position, edge and content as the
                    // visible copy, so that copy is measured the same way while nothing shows.
                    TooltipImpl(
                        tooltipStyle,
                        tipPosition,
                        anchorEdge,
                        modifier.alpha(0f),
                        content
                    )
                }

                // The animated copy shows only in Visible. In Offscreen it is still hidden, so
                // just the invisible pass is on screen.
                AnimatedVisibility(
                    visible = transitionState == TooltipStates.Visible,
                    enter = enterTransition,
                    exit = exitTransition
                ) {
                    // Resets the state once the animated content leaves the composition
                    val transitionInProgress = remember {
                        // Compose calls onForgotten on a remembered RememberObserver when this
                        // content leaves the composition, which happens after the exit transition
                        // ends. It calls onAbandoned if the composition is dropped before being
                        // applied. Both set NotVisible, and that removes the Popup.
                        object : RememberObserver {
                            override fun onAbandoned() {
                                transitionState = TooltipStates.NotVisible
                            }

                            override fun onForgotten() {
                                transitionState = TooltipStates.NotVisible
                            }

                            override fun onRemembered() {
                            }
                        }
                    }
                    TooltipImpl(
                        tooltipStyle,
                        tipPosition,
                        anchorEdge,
                        modifier,
                        content
                    )
                }
            }
        }
    }
}

/**
 * Plain Int constants are the values of the transitionState state. The normal order is NotVisible,
 * Offscreen, Visible, Closing, then NotVisible again.
 */
private object TooltipStates {
    const val Offscreen = 0
    const val Visible = 1
    const val Closing = 2
    const val NotVisible = 3
}
