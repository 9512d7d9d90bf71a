/*
 * Renders a dropdown for choosing the PrintProtocol in a PrintSettings form. Picking ESC/POS while
 * settings has no escpos block first sends the controller a copy with default ESCPosSettings, then
 * sets the field. ProtocolOptionContent packages this as a content lambda that takes the field
 * scope.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.form.compose.FieldScope

/**
 * Dropdown for selecting print protocol.
 */
@Composable
fun FieldScope<PrintSettings, PrintProtocol>.protocolOptionContent(
    protocols: List<PrintProtocol>,
    settings: PrintSettings,
    controller: PrintPreviewController,
) {
    ExposedDropdownMenu(
        modifier = Modifier.fillMaxWidth(),
        selectedItem = currentValue,
        items = protocols,
        itemToString = { protocol ->
            when (protocol) {
                // For example, PIXEL shows as "PDF", while any protocol not listed shows its enum
                // name.
                PrintProtocol.PIXEL   -> "PDF"
                PrintProtocol.ESCPOS  -> "ESC/POS"
                else                  -> protocol.name
            }
        },
        onSelect = { proto ->
            // ESC/POS needs its own settings; create default ones when none exist yet.
            if (proto == PrintProtocol.ESCPOS && settings.escpos == null) {
                // copy keeps every other setting and only fills escpos, using the settings
                // captured when the dropdown was composed.
                val newSettings = settings.copy(escpos = ESCPosSettings())
                // The controller receives the new settings before setValue changes the field, so
                // the ESC/POS settings exist by the time ESCPOS is selected.
                controller.updateSettings(newSettings)
            }
            setValue(proto, false, true)
        },
    )
}

/**
 * The dropdown as a field's content: [protocolOptionContent] over [protocols] for [settings].
 */
internal fun ProtocolOptionContent(
    protocols: List<PrintProtocol>,
    settings: PrintSettings,
    controller: PrintPreviewController,
): @Composable (FieldScope<PrintSettings, PrintProtocol>) -> Unit = { it.protocolOptionContent(protocols, settings, controller) }
