package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintSettings
import androidx.compose.runtime.collectAsState
import io.github.meldatro.form.compose.FormScope

/**
 * The "More Settings" column of the PDF and ESC/POS forms, drawn in this column scope.
 */
@Composable
fun ColumnScope.moreSettingsFields(
    state: FormScope<PrintSettings>,
    settings: PrintSettings,
    actions: PrintPreviewController,
) = SettingsContent(state, settings, actions).invoke(this)

/**
 * Passes state, settings and actions to `PrintSettingsEditor` without changes.
 */
private class SettingsContent(
    private val state: FormScope<PrintSettings>,
    private val settings: PrintSettings,
    private val actions: PrintPreviewController,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) = with(scope) {
        PrintSettingsEditor(state, settings, actions)
    }
}

/**
 * The "More Settings" column: the print format, then the PDF options of [PdfSettingsContent].
 */
@Composable
fun ColumnScope.PrintSettingsEditor(
    state: FormScope<PrintSettings>,
    settings: PrintSettings,
    actions: PrintPreviewController,
) {
    protocolOption(state, settings, actions)
    PdfSettingsContent(state, settings, actions.documentField.collectAsState().value).invoke(this)
}
