package com.obvivo.printing.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintJob
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.SizeMM
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.desktop.translationLocal
import io.github.meldatro.b.a.FormScope
import org.koin.compose.koinInject
import io.github.meldatro.b.a.FieldScope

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

private fun hasPages(pages: ScrollState): Boolean = pages.value > 0

/**
 * This is false whenever maxValue is zero or less, whatever value is.
 */
private fun hasMorePages(pages: ScrollState): Boolean =
    pages.maxValue > 0 && pages.value < pages.maxValue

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

internal fun FieldScope<PrintSettings, SizeMM>.setHorizontalOffset(
    offset: Int,
): Unit {
    val current = currentValue
    // The copy keeps every other field of the current value, and setValue(updated) writes it back.
    val updated = current.copy(width = offset)
    setValue(updated)
}

internal fun FieldScope<PrintSettings, SizeMM>.setVerticalOffset(
    offset: Int,
): Unit {
    val current = currentValue
    val updated = current.copy(height = offset)
    setValue(updated)
}

/**
 * A "More Settings" bar that shows or hides [content]; it starts open when [initiallyExpanded].
 */
@Composable
fun ColumnScope.MoreSettings(
    initiallyExpanded: Boolean,
    content: @Composable ColumnScope.() -> Unit
) {
    val expanded = remember { mutableStateOf(initiallyExpanded) }
    ToggleBar(isExpanded(expanded)) { setExpanded(expanded, it) }
    AnimatedVisibility(isExpanded(expanded)) {
        MoreSettingsContent(content).invoke(this)
    }
}

/** The print-directly switch; it sets the controller's flag at once. */
@Composable
fun FormScope<PrintSettings>.conditionalOption(
    settings: PrintSettings,
    controller: PrintPreviewController = koinInject(),
) {
    val checked = remember { mutableStateOf(settings.printDirectly) }
    LabeledField(translationLocal.current.translate("Print Directly")) {
        Switch(
            checked = checked.value,
            onCheckedChange = { toggleChecked(controller, checked, it) },
            modifier = Modifier.scale(0.8f).pointerHoverHand(),
        )
    }
}
