package com.obvivo.printing.ui

import androidx.compose.b.bF
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintJob
import io.github.meldatro.b.a.a_2

@Composable
fun ErrorText(text: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 10.dp),
    ) {
        Text(
            text = text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.error),
        )
    }
}

private fun onDispose(
    callback: () -> Unit,
    scope: DisposableEffectScope,
): DisposableEffectResult =
    object : DisposableEffectResult {
        private val dispose = callback
        override fun dispose() { dispose.invoke() }
    }

private fun readStateValue(state: State<PrintJob>): PrintJob = state.value

fun <T> readItems(state: State<List<T>>): List<T> = state.value

fun setChecked(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun isChecked(state: MutableState<Boolean>): Boolean = state.value

// Flips the stored value; the value passed in is not used.
private fun toggleChecked(
    controller: PrintPreviewController,
    state: MutableState<Boolean>,
    nextValue: Boolean,
) {
    state.value = !isChecked(state)
    // The value is read back after the flip, so the controller gets the new state rather than the
    // one before the toggle.
    controller.setEnabledFlag(isChecked(state))
}

private fun isExpanded(state: MutableState<Boolean>): Boolean = state.value

private fun setExpanded(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun readText(state: MutableState<String>): String = state.value

private fun readProgress(state: State<Float>): Float = state.value

private fun hasPages(pages: bF): Boolean = pages.a() > 0

/**
 * This is false whenever b() is zero or less, whatever a() returns.
 */
private fun hasMorePages(pages: bF): Boolean =
    pages.b() > 0 && pages.a() < pages.b()

private fun onFocusLost(
    action: () -> Unit,
    state: FocusState,
) {
    // Only losing focus runs the action; gaining focus does nothing.
    if (!state.hasFocus) action()
}

private fun onDigitsEntered(
    onValue: (Int) -> Unit,
    state: MutableState<String>,
    input: String,
) {
    // Non-digits are dropped before storing, so "1a2" is kept as "12".
    val digits = input.filter { it.isDigit() }
    state.value = digits
    // Empty input or a digit run too large for Int gives null here, and onValue is not called
    // then.
    val parsed = readText(state).toIntOrNull()
    if (parsed != null) onValue(parsed)
}

private fun setHorizontalOffset(
    selection: a_2<PaperSize>,
    offset: Int,
): Unit {
    val current = selection.a()
    // The copy keeps every other field of the current value, and a(updated) writes it back.
    val updated = current.copy(zoomLevel = offset)
    selection.a(updated)
}

private fun setVerticalOffset(
    selection: a_2<PaperSize>,
    offset: Int,
): Unit {
    val current = selection.a()
    val updated = current.copy(scaling = offset)
    selection.a(updated)
}
