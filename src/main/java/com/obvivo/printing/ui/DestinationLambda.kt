/*
 * Builds the labeled Destination row. destination collects the engine's printer list as Compose
 * State and hands that State to a DestinationLambda, which binds a form field to the settings'
 * printer through PrinterPropertyRef and registers it through wrapAsType as a Printer, with the
 * printer list as its content.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.translationLocal
import com.obvivo.printing.spooler.PrintEngine
import io.github.meldatro.form.compose.FormScope
import kotlin.reflect.typeOf
import org.koin.compose.koinInject

/** The printer picker: the printers the engine lists, with the form's printer selected. */
@Composable
fun destination(
    settingsHolder: FormScope<PrintSettings>,
    settings: PrintSettings,
    engine: PrintEngine = koinInject(),
) {
    // collectAsState is called without an initial value, so observePrinters must return a
    // StateFlow; the resulting State updates with each list the flow emits.
    val printers = engine.observePrinters().collectAsState()
    LabeledField(translationLocal.current.translate("Destination")) {
        DestinationLambda(settingsHolder, settings, printers).invoke(this)
    }
}

private class DestinationLambda(
    private val form: FormScope<PrintSettings>,
    private val printSettings: PrintSettings,
    private val printerState: State<List<Printer>>
) {

    @Composable
    operator fun invoke(
        section: ColumnScope
    ) {
        val printerProperty = PrinterPropertyRef(
            printSettings
        )

        // Passing the State rather than its value lets the list read the current printers when it
        // composes.
        val printerList = PrinterListContent(printerState)

        val printerField = form.field(
            printerProperty
        )
        // Here the fifth argument is null, while the custom scale field passes NoConstraints in
        // that slot.
        form.wrapAsType(
            printerField,
            typeOf<Printer>(),
            WrapPrinter,
            UnwrapPrinter,
            null,
            printerList.content
        )
    }
}
