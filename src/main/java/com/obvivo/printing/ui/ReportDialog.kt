/*
 * Opens the settings window of a stored report. ScopedReportDialog builds a print job from the
 * given bytes or the demo PDF, then opens a Koin scope keyed by that job. Inside it, ReportDialog
 * injects a PrintPreviewController with the job as its parameter, loads the preview and marks the
 * controller busy. The window is composed only while the controller is busy, so clearing busy
 * removes it. Side effects are collected into a message state for the content to show.
 * ReportHeader and ReportFooter read the controller's state, and the footer builds the saved
 * report from the form's current settings.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintJob
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.desktop.translationLocal
import com.obvivo.printing.di.PrintScope
import com.obvivo.printing.license.collectAsState
import com.obvivo.printing.report.Report
import org.koin.compose.koinInject
import org.koin.compose.scope.KoinScope
import org.koin.core.component.getScopeId
import org.koin.core.parameter.parametersOf

/**
 * The settings window of a stored [report]: the preview of a sample document ([bytes], or the demo
 * PDF) beside the print settings form; Save stores the settings. It runs in a Koin scope of its own,
 * like a print window.
 */
@Composable
fun ScopedReportDialog(report: Report, bytes: ByteArray? = null, onClose: () -> Unit) {
    // Keyed on report only, so a new bytes argument alone does not rebuild the job.
    val job = remember(report) {
        PrintJob(data = bytes ?: Platform.getDemoPdfBytes(), format = report.settings.contentType, report = report)
    }
    // The scope id comes from the job, so each job gets its own scope, and koinInject inside
    // resolves from it.
    KoinScope<PrintScope>(job.getScopeId()) {
        ReportDialog(job, onClose)
    }
}

@Composable
private fun ReportDialog(job: PrintJob, onClose: () -> Unit) {
    val controller = koinInject<PrintPreviewController>(parameters = { parametersOf(job) })
    // Runs once when the dialog enters composition; markBusy is called only after loadPreview
    // returns.
    LaunchedEffect(Unit) {
        controller.loadPreview()
        controller.markBusy()
    }
    // Starts empty and is handed to the content together with the controller.
    val message = remember { mutableStateOf("") }
    // Each error event replaces the message.
    LaunchedEffect(Unit) { controller.container.sideEffectFlow.collect(stateMessageCollector(message)) }
    // Save and Escape clear busy, which drops the window; the container then calls onClose.
    if (controller.isBusy()) {
        // Closing the window through its frame calls onClose directly, without clearing busy.
        Window(
            onCloseRequest = onClose,
            state = rememberWindowState(size = DpSize(1024.dp, 700.dp)),
            title = job.report.label,
            icon = Platform.getLogoIcon(),
            resizable = false,
            onPreviewKeyEvent = remember(controller) { EscapeKeyHandler { controller.clearBusy() } },
        ) {
            PrintContainer(onClose) {
                // ReportDialogContent returns a content lambda, which is applied to this
                // container's receiver.
                ReportDialogContent(controller, message)(this)
            }
        }
    }
}

/** The report's name above the form. */
@Composable
internal fun ReportHeader(controller: PrintPreviewController, modifier: Modifier = Modifier) {
    // Delegated state, so the header recomposes when the report's label changes.
    val state by controller.collectAsState()
    Box(modifier.fillMaxWidth().padding(10.dp, 20.dp)) {
        Text(
            state.report.label,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/** Save hands the report with the form's current settings to [onSave]. */
@Composable
internal fun ReportFooter(controller: PrintPreviewController, modifier: Modifier = Modifier, onSave: (Report) -> Unit) {
    val resources = translationLocal.current
    val state by controller.collectAsState()
    Row(
        modifier.fillMaxWidth().padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End),
    ) {
        // The state is read at click time; copy replaces only settings, keeping the rest of the
        // report from the controller's state.
        Button(
            onClick = { onSave(state.report.copy(settings = controller.settingsForm.currentState)) },
            modifier = Modifier.widthIn(min = 100.dp).pointerHoverHand(),
        ) {
            ReportFooterContent(resources)(this)
        }
    }
}
