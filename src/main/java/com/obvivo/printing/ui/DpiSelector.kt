/*
 * Shows the ESC/POS DPI dropdown, which offers only 203 and 300, and stores each pick in the form
 * field. The shown choice is read from the field's current value on each composition.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FieldScope
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.ui.components.DropdownMenu

/** The "DPI" row of the ESC/POS form. */
@Composable
internal fun FieldScope<PrintSettings, ESCPosSettings>.fieldDpi() = DpiSelector(this).invoke()

private class DpiSelector(
    private val state: FieldScope<PrintSettings, ESCPosSettings>,
) {
    /** Render and manage the DPI dropdown. */
    @Composable
    operator fun invoke() =
        DropdownMenu(
            items = listOf(203, 300),
            modifier = Modifier.fillMaxWidth().pointerHoverHand(),
            selectedItem = state.currentValue.dpi,
            onItemChange = ::setDpi,
        )

    // Copies the current settings with only dpi changed, then sets them with both validation and
    // submission requested.
    private fun setDpi(dpi: Int) {
        state.setValue(state.currentValue.copy(dpi = dpi), validate = true, submit = true)
    }
}
