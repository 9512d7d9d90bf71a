/*
 * Builds the labeled Print Format row. protocolOption puts a translated label over a
 * ProtocolOptionLambda, which binds a form field to the settings' protocol property and registers
 * it through wrapAsType as a PrintProtocol; the field's content is a ProtocolOptionContent built
 * from the offered protocols, the settings and the preview controller.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.translationLocal
import io.github.meldatro.form.compose.FormScope
import kotlin.reflect.KProperty0
import kotlin.reflect.typeOf

/** The print format row: the protocol dropdown of [ProtocolOptionContent]. */
@Composable
fun protocolOption(state: FormScope<PrintSettings>, settings: PrintSettings, actions: PrintPreviewController) {
    LabeledField(translationLocal.current.translate("Print Format")) {
        ProtocolOptionLambda(state, settings, actions).invoke(this)
    }
}

private class ProtocolOptionLambda(
    private val form: FormScope<PrintSettings>,
    private val printSettings: PrintSettings,
    private val previewController: PrintPreviewController
) {

    @Composable
    operator fun invoke(
        section: ColumnScope
    ) {

        // Remembered without keys, so the same two-entry list, PIXEL then ESCPOS, is kept across
        // recompositions, and the content receives the two in that order.
        val availableProtocols = remember {
            listOf(PrintProtocol.PIXEL, PrintProtocol.ESCPOS)
        }

        val protocolProperty = ProtocolReference(
            printSettings
        )

        val protocolContent = ProtocolOptionContent(
            availableProtocols,
            printSettings,
            previewController
        )

        val protocolField = form.field(
            protocolProperty
        )
        // The fifth argument is null, as it is for the copies and destination fields, so no
        // constraints object is given.
        form.wrapAsType(
            protocolField,
            typeOf<PrintProtocol>(),
            PassThroughThird,
            PassThroughFourth,
            null,
            protocolContent
        )
    }
}

/** The settings' protocol property, the field this row edits. */
private fun ProtocolReference(settings: PrintSettings): KProperty0<PrintProtocol> = settings::protocol
