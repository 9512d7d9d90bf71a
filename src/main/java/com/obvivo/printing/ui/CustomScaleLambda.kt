package com.obvivo.printing.ui

import androidx.compose.b.b.a_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.obvivo.printing.ui.components.UpDownTextField

private class CustomScaleLambda(
    private val focusRequester: FocusRequester,
    private val text: String,
    private val onValueChange: (String) -> Unit,
    private val modifier: Modifier,
    private val onIncrement: () -> Unit,
    private val onDecrement: () -> Unit,
    private val isEnabled: Boolean
) {

    @Composable
    operator fun invoke(
        it: a_2
    ) {
        // Appended after the caller's modifier, so the caller's modifiers come first in the chain
        // and this field still receives focus requests.
        val focusModifier = Modifier.focusRequester(
            focusRequester
        )

        // isEnabled is forwarded unchanged as isYearField.
        UpDownTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = modifier.then(focusModifier),
            onIncrement = onIncrement,
            onDecrement = onDecrement,
            isYearField = isEnabled
        )
    }
}
