/*
 * Suspend block that selects all of a field's text while its selection is still a caret at
 * position zero.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope

private class SelectAllTextLambda(
    private val selectionState: MutableState<TextFieldValue>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any other selection or caret is kept; for example, text "abc" with range 0..0 becomes
        // 0..3.
        if (selectionState.value.selection.start == 0 && selectionState.value.selection.end == 0) {
            selectionState.value =
                selectionState.value.copy(selection = TextRange(0, selectionState.value.text.length))
        }
    }
}
