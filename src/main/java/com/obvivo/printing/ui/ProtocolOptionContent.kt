package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.b.a.a_2

/**
 * Dropdown for selecting print protocol.
 */
@Composable
fun a_2<PrintProtocol>.protocolOptionContent(
    protocols: List<PrintProtocol>,
    settings: PrintSettings,
    controller: PrintPreviewController,
) {
    ExposedDropdownMenu(
        modifier = Modifier.fillMaxWidth(),
        label = a(),
        items = protocols,
        labelText = { protocol ->
            when (protocol) {
                // PIXEL is shown as "PDF"; any protocol not listed here falls back to its enum
                // name.
                PrintProtocol.PIXEL   -> "PDF"
                PrintProtocol.ESCPOS  -> "ESC/POS"
                else                  -> protocol.name
            }
        },
        onItemSelect = { proto ->
            // ESC/POS needs its own settings; create default ones when none exist yet.
            if (proto == PrintProtocol.ESCPOS && settings.escpos == null) {
                // Existing ESC/POS settings are kept as they are, and switching to another
                // protocol does not clear them.
                val newSettings = settings.copy(escpos = ESCPosSettings())
                // Defaults are pushed before the selection call below.
                controller.updateSettings(newSettings)
            }
            a(proto, false, true)
        },
    )
}
