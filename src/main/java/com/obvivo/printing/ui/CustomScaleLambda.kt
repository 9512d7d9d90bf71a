/*
 * Renders the custom scale input. CustomScaleContent passes its arguments to a CustomScaleLambda,
 * which draws one UpDownTextField that shows text, reports edits through onValueChange, maps up
 * and down to onIncrement and onDecrement, and carries the caller's modifier plus a focus
 * requester.
 */
package com.obvivo.printing.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.obvivo.printing.ui.components.UpDownTextField

/**
 * The custom scale input inside its animated container: an [UpDownTextField] that takes focus
 * from [focusRequester].
 */
@Composable
internal fun AnimatedVisibilityScope.CustomScaleContent(
    focusRequester: FocusRequester,
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    onIncrement: () -> Unit,
    onDecrement: () -> Unit,
    isError: Boolean,
) = CustomScaleLambda(focusRequester, text, onValueChange, modifier, onIncrement, onDecrement, isError).invoke(this)

private class CustomScaleLambda(
    private val focusRequester: FocusRequester,
    private val text: String,
    private val onValueChange: (String) -> Unit,
    private val modifier: Modifier,
    private val onIncrement: () -> Unit,
    private val onDecrement: () -> Unit,
    private val isError: Boolean
) {

    @Composable
    operator fun invoke(
        it: AnimatedVisibilityScope
    ) {
        // Chained after the caller's modifier with then, this attaches focusRequester to the
        // field; Compose requires a requester to be attached before requestFocus is called, so
        // focus can be requested only once this field is composed.
        val focusModifier = Modifier.focusRequester(
            focusRequester
        )

        // isError is forwarded unchanged.
        UpDownTextField(
            text = text,
            onValueChange = onValueChange,
            modifier = modifier.then(focusModifier),
            onUp = onIncrement,
            onDown = onDecrement,
            isError = isError
        )
    }
}
