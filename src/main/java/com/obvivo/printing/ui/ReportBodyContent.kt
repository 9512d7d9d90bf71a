package com.obvivo.printing.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.report.Report

/**
 * This panel emits the header, an optional message, the settings form, then the footer, whose
 * callback stores the chosen report.
 */
internal class ReportBodyContent(private val controller: PrintPreviewController, private val message: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Column(Modifier.fillMaxHeight().background(MaterialTheme.colorScheme.background), horizontalAlignment = Alignment.Start) {
            ReportHeader(controller)
            // An empty message emits nothing. The text is read from the state, so changing it
            // recomposes this panel.
            if (getText(message).length > 0) {
                ErrorText(getText(message))
            }
            SettingsForm(Modifier.weight(1.0f), controller)
            // The callback is rebuilt only when the controller instance changes. Otherwise the
            // remembered lambda is passed again, so ReportFooter gets the same instance.
            val onSave: (Report) -> Unit = remember(controller) {
                { selectedReport -> onReportChanged(controller, selectedReport) }
            }
            ReportFooter(controller, onSave = onSave)
        }
    }

    private fun getText(state: MutableState<String>): String {
        return state.value
    }

    /**
     * A report chosen while the settings store is not ready is dropped, not queued. When the store
     * is ready, the controller is marked idle and given the report's settings, and only then is
     * the report submitted.
     * The store counts as ready when its settings form validates.
     */
    private fun onReportChanged(controller: PrintPreviewController, report: Report) {
        if (controller.settingsForm.form.validate()) {
            controller.clearBusy()
            controller.updateSettings(report.settings)
            controller.saveReport(report)
        }
    }
}
