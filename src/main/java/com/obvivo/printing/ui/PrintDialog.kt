/*
 * Turns print jobs announced by the view model into desktop print windows, one per job, each with
 * its own Koin scope and preview controller. Jobs arrive as side effects and are kept in a
 * snapshot list. Each window removes its job through onClose, which drops that window from
 * composition. Inside a scope, the controller either prints at once or loads a preview and marks
 * itself busy, and the window is composed only while the controller reports busy. The footer reads
 * the controller state, and its print button validates the settings form before completing the job
 * off the main thread.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.scope.KoinScope
import org.koin.core.component.getScopeId
import org.koin.core.parameter.parametersOf
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.app.SideEffect
import com.obvivo.printing.data.PrintJob
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.translationLocal
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.di.PrintScope
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.license.collectAsState

/**
 * One print window for each job that [viewModel] hands to the UI; a window is dropped when it closes.
 */
@Composable
fun showPrintWindows(viewModel: PrintViewModel, licenseService: LicenseService) {
    // A snapshot list, so adding or removing a job recomposes the loop below; remember keeps it
    // across recompositions but not beyond this composable.
    val jobs = remember { mutableStateListOf<PrintJob>() }
    // Keyed on viewModel, so a different view model restarts collection; side effects other than
    // PrintJobRequested are ignored.
    LaunchedEffect(viewModel) {
        viewModel.container.sideEffectFlow.collect { effect ->
            if (effect is SideEffect.PrintJobRequested) jobs.add(effect.job)
        }
    }
    for (job in jobs) {
        // key(job) ties each window's remembered state and effects to its own job, so removing one
        // job from the middle of the list does not move another job's state to a different window.
        key(job) {
            // A job set to print directly reaches the window only when the licence refused that, so
            // the window then shows it instead.
            PrintWindow(job, licenseService.isExpired() || licenseService.isLicensed()) { jobs.remove(job) }
        }
    }
}

/**
 * Print window running inside a Koin scope bound to [job].
 */
@Composable
fun PrintWindow(
    job: PrintJob,
    directAllowed: Boolean,
    onClose: () -> Unit,
) {
    // The scope id comes from the job, so each job gets its own scoped instances, including the
    // controller injected below.
    KoinScope<PrintScope>(job.getScopeId()) {
        ScopedPrintWindow(job, directAllowed, onClose)
    }
}

/**
 * Chooses between printing at once and previewing, then shows a window only while the controller
 * is busy. Both closing the window and finishing with an idle controller call onClose, which
 * removes the job from the caller's list.
 */
@Composable
fun ScopedPrintWindow(job: PrintJob, directAllowed: Boolean, onClose: () -> Unit) {
    // The job is passed as an injection parameter, so the scoped controller is built for this
    // particular job.
    val controller = koinInject<PrintPreviewController>(parameters = { parametersOf(job) })
    // Runs once for as long as this composable stays composed; leaving composition cancels the
    // wait.
    // A job printed at once shows no window, so it is closed here.
    LaunchedEffect(Unit) {
        // A job the licence does not let print directly is previewed instead.
        if (directAllowed) controller.initialize() else {
            controller.loadPreview()
            controller.markBusy()
        }
        if (!controller.isBusy()) onClose()
    }
    // Holds the latest text taken from the controller's side effects; it starts empty and is
    // shared with the window content.
    val message = remember { mutableStateOf("") }
    LaunchedEffect(Unit) { controller.container.sideEffectFlow.collect(stateMessageCollector(message)) }

    val translations = translationLocal.current
    val jobTitle = job.displayTitle
    // With a display title such as Report, the title is the translated pattern filled in with it;
    // a null title falls back to the plain translated Print.
    val title = jobTitle?.let { translations.format("Print: {{title}}", "title" to it) }
        ?: translations.translate("Print")
    // While the controller is not busy, no window is composed at all.
    if (controller.isBusy()) {
        // Fixed at 1024 by 700 dp, and the window below is not resizable, so this size stays.
        val windowState = rememberWindowState(size = DpSize(1024.dp, 700.dp))
        val icon = Platform.getLogoIcon()
        Window(
            onCloseRequest = { onClose() },
            state = windowState,
            title = title,
            icon = icon,
            resizable = false,
            // Escape cancels the print job
            onPreviewKeyEvent = { event ->
                if (event.key == Key.Escape && event.type == KeyEventType.KeyDown) {
                    // Only an Escape key down is consumed by returning true; every other event
                    // returns false and goes on to the window's normal key handling.
                    controller.clearBusy()
                    true
                } else {
                    false
                }
            }
        ) {
            // PrintContainer also receives onClose; the content gets the controller, the raw job
            // title, which may be null, and the shared message state.
            PrintContainer(onClose) {
                ScopedPrintWindowContent(controller, jobTitle, message)
            }
        }
    }
}

/**
 * A single header row: the title is capped at 60 percent of the width on one line with an
 * ellipsis, and the sheet count sits at the far end, both aligned to the bottom.
 */
@Composable
fun PrintHeader(title: String, pages: Int) {
    val translations = translationLocal.current
    Box(Modifier, contentAlignment = Alignment.TopStart) {
        // Padding is 10 dp at start and end and 20 dp at top and bottom.
        Row(
            Modifier.fillMaxWidth().padding(10.dp, 20.dp, 10.dp, 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom,
        ) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(0.6f),
                color = contentColorFor(MaterialTheme.colors.surface),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.subtitle1.copy(fontSize = 18.sp),
            )
            // The count is turned into text before formatting, so 3 fills the placeholder with 3.
            Text(
                translations.format("{{pages}} Sheets of paper", "pages" to pages.toString()),
                color = contentColorFor(MaterialTheme.colors.surface),
            )
        }
    }
}

/**
 * isBusy here is local to this composable and separate from the controller's busy state; it guards
 * against starting a second print.
 */
@Composable
fun PrintFooter(pages: Int, modifier: Modifier = Modifier, controller: PrintPreviewController = koinInject()) {
    val translations = translationLocal.current
    val state by controller.collectAsState()
    val settings = state.report.settings
    var isBusy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // For example, pages = 0 keeps Print disabled before anything runs, and a started print
    // disables it as well.
    val canPrint = pages > 0 && !isBusy

    PrintActionBar(settings, modifier) {
        Button(
            onClick = {
                // Nothing happens until the settings are valid, nor while a print is under way.
                if (!isBusy && controller.settingsForm.form.validate()) {
                    isBusy = true
                    // complete runs on the IO dispatcher in a scope tied to this composable, so it
                    // is cancelled if the footer leaves composition.
                    scope.launch(Dispatchers.IO) {
                        controller.complete()
                    }
                }
            },
            modifier = Modifier.widthIn(min = 100.dp).pointerHoverHand(),
            enabled = canPrint,
        ) {
            PrintButtonLabel(settings, translations)
        }
        // Cancel asks the controller to clear its busy state and is disabled once a print has
        // started.
        OutlinedButton(
            modifier = Modifier.widthIn(min = 100.dp).pointerHoverHand(),
            border = ButtonDefaults.outlinedBorder.copy(width = 0.5.dp),
            enabled = !isBusy,
            onClick = { controller.clearBusy() },
        ) {
            CancelButtonLabel(translations)
        }
    }
}

/**
 * A full-width row with 10 dp padding that packs its buttons toward the end, 10 dp apart.
 */
@Composable
private fun PrintActionBar(settings: PrintSettings, modifier: Modifier, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier.fillMaxWidth().padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End),
        content = content,
    )
}
