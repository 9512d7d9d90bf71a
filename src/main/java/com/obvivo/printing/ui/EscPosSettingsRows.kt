/*
 * Renders the ESC/POS printer settings as translated, labeled rows inside the print settings form,
 * one row per field of the ESCPosSettings field scope. Each label is translated at composition
 * time, so the rows follow the current language. For PDF content it also appends the extra paper
 * settings block below, passing along the form, settings and controller it was built with.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.desktop.currentLanguage
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FieldScope
import io.github.meldatro.form.compose.FormScope

internal class EscPosSettingsRows(
    private val settings: PrintSettings,
    private val column: ColumnScope,
    private val form: FormScope<PrintSettings>,
    private val controller: PrintPreviewController,
) {

    @Composable
    operator fun invoke(state: FieldScope<PrintSettings, ESCPosSettings>) {
        // Each field composable is an extension on the field scope, so with(state) brings it into
        // reach; the rows are always emitted in this order.
        LabeledField(currentLanguage().translate("Width"), verticalAlignment = Alignment.CenterVertically) {
            with(state) { fieldWidth() }
        }
        LabeledField(currentLanguage().translate("Feed Lines"), verticalAlignment = Alignment.CenterVertically) {
            with(state) { fieldFeedLines() }
        }
        LabeledField(currentLanguage().translate("DPI"), verticalAlignment = Alignment.CenterVertically) {
            with(state) { fieldDpi() }
        }
        LabeledField(currentLanguage().translate("Cut Paper"), verticalAlignment = Alignment.CenterVertically) {
            with(state) { fieldCutPaper() }
        }

        // Only PDF content gets the extra block; every other content type ends after the four rows
        // above.
        if (settings.contentType == ContentType.PDF) {
            Spacer(Modifier.height(10.dp))
            // MoreSettings needs the enclosing column as receiver, so the block is laid out inside
            // that column.
            with(column) {
                // Custom paper settings only show up when the custom paper size is selected
                MoreSettings(settings.paperSize.let { it == PaperSize.Custom }) {
                    moreSettingsFields(form, settings, controller)
                }
            }
        }
    }
}
