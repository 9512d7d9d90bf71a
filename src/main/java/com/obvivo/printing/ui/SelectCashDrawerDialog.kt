/*
 * Shows a desktop dialog window that lists printers and lets the user pick one for the cash
 * drawer. SelectCashDrawerDialog builds the window, wires Escape and the close button to
 * onDismiss, and hosts SelectCashDrawerPanel as its content. The panel pulls the view model and
 * print engine from Koin, observes the printer list as Compose state, and keeps the picked printer
 * in remembered state. Select passes that printer's name on and then calls onDismiss, while Cancel
 * only calls onDismiss.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.rememberWindowState
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.getTranslations
import com.obvivo.printing.desktop.ReceiptPrinter
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.spooler.PrintEngine
import com.obvivo.printing.ui.components.BasicWindowDialog
import com.obvivo.printing.ui.components.DialogLayout
import org.koin.compose.koinInject

@Composable
fun SelectCashDrawerDialog(onDismiss: () -> Unit) {
    // The window state is remembered, so 500 by 350 dp is only the starting size; the dialog is
    // resizable, and a size the user sets survives recomposition.
    val windowState = rememberWindowState(
        size = DpSize(
            width = 500.dp,
            height = 350.dp
        )
    )
    val title = getTranslations().translate("Select Printer")

    val icon = Platform.getLogoIcon()

    // Returning true marks the key event as consumed in the preview pass, so the dialog's content
    // never receives that Escape press.
    val keyEvent = { event: KeyEvent ->
        when (event.key) {
            Key.Escape -> when (event.type) {
                // Only the key-down triggers dismissal; the matching key-up falls through to
                // false, so one Escape press calls onDismiss once.
                KeyEventType.KeyDown -> {
                    onDismiss()
                    true
                }

                else -> false
            }

            else -> false
        }
    }

    BasicWindowDialog(
        onCloseRequest = { onDismiss() },
        state = windowState,
        title = title,
        iconResource = icon,
        resizable = true,
        onPreviewKeyEvent = keyEvent,
    ) {
        SelectCashDrawerPanel(onDismiss)
    }
}

/** The cash-drawer dialog's page: the printers to choose from, then Select and Cancel. */
@Composable
internal fun SelectCashDrawerPanel(onDismiss: () -> Unit) {
    val viewModel = koinInject<PrintViewModel>()
    val printEngine = koinInject<PrintEngine>()
    // Each new list the engine emits recomposes the panel and redraws the rows.
    val printers by printEngine.observePrinters()
        .collectAsState()

    // The printer list must hold at least one entry on first composition, since first() throws on
    // an empty list. remember keeps this state across recompositions, so later emissions of the
    // list do not reset the choice.
    var selected by remember { mutableStateOf(printers.first()) }

    DialogLayout(
        footer = {
            Box {}
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The choice is saved through the view model as the receipt printer, and the cash
                // drawer on it is kicked. The dialog closes only after both calls return.
                Button(
                    onClick = {
                        viewModel.selectPrinter(selected.name)
                        ReceiptPrinter.kickCashDrawer(selected.name)
                        onDismiss()
                    },
                    modifier = Modifier.pointerHoverHand()
                ) {
                    Text("Select")
                }
                // Cancel closes the dialog without calling the view model or the drawer.
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier.pointerHoverHand(),
                    border = ButtonDefaults.outlinedButtonBorder.copy(width = 0.5.dp)
                ) {
                    Text("Cancel")
                }
            }
        },
        content = {
            Surface {
                Column {
                    // A row's radio button is on when its printer equals the current choice;
                    // clicking it only updates that state, and nothing is saved until Select.
                    printers.forEach { printer ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(
                                selected = printer == selected,
                                onClick = { selected = printer }
                            )
                            Text(printer.name)
                        }
                    }
                }
            }
        }
    )

}
