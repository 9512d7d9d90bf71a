/*
 * Shows the ESC/POS "Cut Paper" option as a switch drawn at 80% size with a hand cursor on hover.
 * The checked state is read from the field's cutPaper value on each composition.
 */
package com.obvivo.printing.ui

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FieldScope
import com.obvivo.printing.desktop.pointerHoverHand

/** The "Cut Paper" row of the ESC/POS form. */
@Composable
internal fun FieldScope<PrintSettings, ESCPosSettings>.fieldCutPaper() = ToggleSwitch(this).invoke()

private class ToggleSwitch(
    private val state: FieldScope<PrintSettings, ESCPosSettings>,
) {

    @Composable
    operator fun invoke() =
        Switch(
            checked = state.currentValue.cutPaper,
            onCheckedChange = ::setBooleanOption,
            modifier = Modifier.scale(0.8f).pointerHoverHand(),
        )
    // Copies the settings with only cutPaper changed and sets them with validate and submit, so
    // each toggle is validated and submitted at once.
    private fun setBooleanOption(value: Boolean) {
        state.setValue(state.currentValue.copy(cutPaper = value), validate = true, submit = true)
    }

}
