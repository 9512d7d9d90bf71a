package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FieldScope
import com.obvivo.printing.ui.components.UpDownTextField

/** The "Feed Lines" row of the ESC/POS form. */
@Composable
internal fun FieldScope<PrintSettings, ESCPosSettings>.fieldFeedLines() = FeedLinesField(this).invoke()

/**
 * Numeric entry bound to the `feedLines` value of [ESCPosSettings], with callbacks for the
 * increment and decrement buttons.
 */
private class FeedLinesField(
    private val state: FieldScope<PrintSettings, ESCPosSettings>,
) {
    /** Render the editable text field with its stepper buttons. */
    @Composable
    operator fun invoke() =
        UpDownTextField(
            text = state.currentValue.feedLines.toString(),
            onValueChange = ::updateFeedLinesFromText,
            modifier = Modifier.width(100.dp).height(30.dp),
            onUp = ::incrementFeedLines,
            onDown = ::decrementFeedLines,
            isError = state.hasError
        )

    /**
     * Examples: "5" gives 5, while "-3", "abc" and "" all give 0, so a negative count can't be
     * typed in.
     */
    private fun updateFeedLinesFromText(text: String) {
        // Negative or unparsable input falls back to 0
        val value = text.toIntOrNull()?.takeIf { it >= 0 } ?: 0
        state.setValue(state.currentValue.copy(feedLines = value), validate = true, submit = true)
    }

    /**
     * There is no upper bound here; each press adds exactly one to the current count.
     */
    private fun incrementFeedLines() {
        val next = state.currentValue.feedLines + 1
        state.setValue(state.currentValue.copy(feedLines = next), validate = true, submit = true)
    }

    private fun decrementFeedLines() {
        val current = state.currentValue.feedLines
        val next = current - 1
        // The count never drops below 0: at 2 it becomes 1, and at 0 it stays at 0.
        state.setValue(state.currentValue.copy(feedLines = if (next >= 0) next else current), validate = true, submit = true)
    }
}
