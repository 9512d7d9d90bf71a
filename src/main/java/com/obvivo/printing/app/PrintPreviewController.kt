package com.obvivo.printing.app

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.app.toast.ComposeUtils
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.Orientation
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintJob
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.Printer
import com.obvivo.printing.data.SizeMM
import com.obvivo.printing.desktop.PrintSupport
import com.obvivo.printing.desktop.PrintFileSaver
import com.obvivo.printing.desktop.getTranslations
import com.obvivo.printing.desktop.pageCount
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.report.Report
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.repository.PrintSettingsRepository
import io.github.meldatro.form.core.DefaultFormHost
import io.github.meldatro.form.core.Form
import io.github.meldatro.form.core.FormBuilder
import io.github.meldatro.form.core.FormHost
import io.github.meldatro.form.core.Nullable
import io.github.oshai.kotlinlogging.KotlinLogging
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.blockingIntent
import org.orbitmvi.orbit.container
import org.orbitmvi.orbit.syntax.IntentContext
import org.orbitmvi.orbit.syntax.Syntax
import kotlin.math.abs

private val logger = KotlinLogging.logger {}

/**
 * Controller that holds the printing workflow of the print preview.
 *
 * @param initialState The initial [PrintJob] being displayed.
 * @param settingsRepository Repository used to store reports.
 * @param printRepository Service used to queue prints and record the print history.
 */
class PrintPreviewController(
    initialState: PrintJob,
    private val settingsRepository: PrintSettingsRepository,
    private val printRepository: PrintRepository,
) : ContainerHost<PrintJob, PrintEvent> {

    /**
     * Compose state, so reading isBusy() from a composable recomposes it whenever the flag
     * changes.
     */
    private var busy by mutableStateOf(false)

    private val exceptionHandler: CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, throwable ->
            logger.error { "................................" }
            logger.error(throwable) { throwable.stackTraceToString() }
            logger.error { "................................" }
            // A throwable without a message is reported and logged with an empty string.
            val message = throwable.message.orEmpty()
            intent {
                postSideEffect(PrintEvent.ErrorEvent(message))
                // The history row needs a non-null name, so a missing docNames is stored as an
                // empty string.
                val docNames = state.docNames ?: ""
                val label = state.report.label
                // Any uncaught failure in an intent is recorded as an unsuccessful print with id
                // -1, no page count and the error message.
                printRepository.insertJob(
                    PrintLog(-1L, docNames, label, null, 0, null, null, false, message, Clock.System.now())
                )
            }
        }

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    override val container: Container<PrintJob, PrintEvent> = scope.container(
        initialState,
        buildSettings = { exceptionHandler = this@PrintPreviewController.exceptionHandler }
    )

    /** The job's loaded PDF document, for the settings form; the form keeps it up to date. */
    val documentField = MutableStateFlow<PDDocument?>(null)

    /** Form holding the editable [PrintSettings] together with their validation rules. */
    val settingsForm: FormHost<PrintSettings> = container.stateFlow.value.report.settings.let { settings ->
        val form = Form(settings)
        // Validation rules are attached before the form value is produced, so the rules apply from
        // the first edit.
        buildSettingsForm(FormBuilder(form))
        DefaultFormHost(form)
    }

    /**
     * Updates the print settings using a transform function and updates the current [Report].
     *
     * This helper centralizes the common logic shared between [updateSettings] and
     * [setPrintDirectly].
     *
     * @param syntax The syntax of the running intent.
     * @param skipValidation Passed on to [settingsForm] together with the new settings.
     * @param block Produces the new settings from the current ones.
     */
    suspend fun updateState(
        syntax: Syntax<PrintJob, PrintEvent>,
        skipValidation: Boolean = false,
        block: IntentContext<PrintSettings>.() -> PrintSettings,
    ) = syntax.reduce {
        // The reduce result replaces the state; when the settings are not accepted, applySettings
        // returns the job unchanged.
        applySettings(block, skipValidation, state)
    }

    /**
     * Applies the supplied [PrintSettings] and updates the current [Report].
     *
     * @param settings The settings emitted by the settings form.
     * @return A [Job] executing the update logic. It has run when this returns, so a field that
     * the caller sets next is not taken back by these settings later.
     */
    fun updateSettings(settings: PrintSettings): Job = intent {
        updateState(this) { settings }
    }.also { runBlocking { it.join() } }

    /**
     * Loads the document into the current [PrintJob] if it is a PDF. For new reports the
     * orientation and paper size are taken from the first page.
     *
     * @return A [Job] executing the update logic.
     */
    fun loadPreview(): Job = intent {
        reduce {
            if (state.format == ContentType.PDF) {
                val pdf = Loader.loadPDF(state.data)
                val withDocument = state.copy(pdfDoc = pdf)

                // A negative reportId marks a report that has no stored settings yet, so they are
                // derived from the first page.
                if (state.report.id < 0) {
                    val mi = pdf.getPage(0).mediaBox
                    // A square page counts as Landscape because only a strictly taller page is
                    // Portrait.
                    val orientation = if (mi.height > mi.width)
                        Orientation.Portrait else Orientation.Landscape

                    // Page size in whole millimetres (2.8346457 points per mm), shorter side first
                    val mediaSize = pdf.getPage(0).mediaBox.let { mi ->
                        if (mi.width > mi.height) {
                            // Points are truncated to whole millimetres, e.g. 595 pt gives 209 mm
                            // and 842 pt gives 297 mm; the matching below tolerates such 1 mm
                            // shortfalls.
                            val w = (mi.height / 2.8346457f).toInt()
                            val h = (mi.width / 2.8346457f).toInt()
                            w to h
                        } else {
                            val w = (mi.width / 2.8346457f).toInt()
                            val h = (mi.height / 2.8346457f).toInt()
                            w to h
                        }
                    }
                    val (mediaWidth, mediaHeight) = mediaSize

                    // Exact paper match first, else the closest paper within 10 mm in total, else a custom size
                    var closest = PaperSize.Custom
                    var closestDistance = Int.MAX_VALUE
                    var match: Pair<PaperSize, SizeMM>? = null
                    // Entries without a fixed size are skipped, so the size!! below cannot fail.
                    for (candidate in PaperSize.entries.filter { it.size != null }) {
                        val s: SizeMM = candidate.size!!
                        if (mediaWidth == s.width && mediaHeight == s.height) {
                            match = candidate to s
                            break
                        }
                        val distance = abs(mediaWidth - s.width) + abs(mediaHeight - s.height)
                        if (distance < closestDistance) {
                            closestDistance = distance
                            closest = candidate
                        }
                    }
                    // A summed difference of exactly 10 mm still snaps to the paper; above that
                    // the page size is kept as a custom size, shorter side first.
                    val (paperSize, size) = match ?: if (closestDistance > 10) {
                        PaperSize.Custom to
                                if (mediaWidth > mediaHeight) {
                                    SizeMM(mediaHeight, mediaWidth)
                                } else {
                                    SizeMM(mediaWidth, mediaHeight)
                                }
                    } else {
                        // closest has a size here, because closestDistance only drops to 10 or
                        // less after a sized entry was compared.
                        closest to closest.size!!
                    }

                    val settings = state.report.settings.copy(
                        layout = orientation,
                        paperSize = paperSize,
                        customSize = size
                    )

                    // The derived settings go into settingsForm; the returned job keeps the
                    // report's existing settings.
                    settingsForm.submit(settings)
                }
                withDocument
            } else {
                // Non-PDF content leaves the state untouched.
                state
            }
        }
    }

    /**
     * Applies the supplied settings to the current [settingsForm] and returns an updated
     * [PrintJob].
     */
    private fun applySettings(
        block: IntentContext<PrintSettings>.() -> PrintSettings,
        skipValidation: Boolean,
        job: PrintJob,
    ): PrintJob {
        val current = settingsForm.currentState
        val updated = block.invoke(IntentContext(current))
        return if (settingsForm.submit(updated, skipValidation)) {
            job.copy(report = job.report.copy(settings = updated))
        } else job
    }

    /**
     * Updates only the print direct flag within [PrintSettings].
     *
     * @param enable `true` to print directly, `false` to show the preview.
     * @return A [Job] executing the update logic.
     */
    fun setPrintDirectly(enable: Boolean): Job = intent {
        // skipValidation is true here, unlike the default used by updateSettings.
        updateState(this, true) { state.copy(printDirectly = enable) }
    }

    /**
     * Stores the provided [report]: reports with an id of zero or below are added,
     * others are updated.
     *
     * @param report The [Report] to save.
     */
    fun saveReport(report: Report) {
        // Ids of zero or below are treated as new reports and saved instead of updated.
        if (report.id <= 0) {
            settingsRepository.saveSettingInTransaction(report)
            return
        }
        settingsRepository.updateSetting(report)
    }

    /**
     * Identifies whether the UI should be busy or not.
     *
     * @return `true` when the UI should be busy.
     */
    fun isBusy(): Boolean = busy
    @JvmName("setBusyFlag")
    private fun setBusy(bool: Boolean) {
        busy = bool
    }

    /**
     * Prints directly when the settings ask for it; otherwise loads the preview for PDF and
     * image content and marks the UI as busy.
     */
    fun initialize() {
        blockingIntent {
            val report = state.report
            if (report.settings.printDirectly) {
                printCurrentReport()
            } else {
                // Busy is set for every previewed report, whatever its content type; only PDF and
                // image content reach loadPreview.
                if (report.settings.contentType == ContentType.PDF || report.settings.contentType == ContentType.IMAGE)
                    loadPreview()
                markBusy()
            }
        }
    }

    /**
     * Prints the current report and restores the idle state.
     */
    fun complete() {
        blockingIntent {
            // The print finishes before busy is cleared, because printCurrentReport blocks until
            // its work is done.
            printCurrentReport()

            clearBusy()
        }
    }

    fun markBusy() {
        setBusy(true)
    }

    fun clearBusy() {
        setBusy(false)
    }

    /**
     * Saves the current print job, stores its report if it already has an id and records the
     * print. On failure the print is recorded as unsuccessful with the error message.
     */
    private fun printCurrentReport() {
        blockingIntent {
            val report = state.report
            val bytes = state.data

            try {
                PrintFileSaver.savePrintJob(report, bytes, state.docNames)

                // Only reports with a non-negative id are stored; a negative id is printed and
                // logged without being stored.
                if (report.id >= 0) saveReport(report)

                recordPrint(report, bytes, docNames = state.docNames)
            } catch (t: Throwable) {
                recordPrint(report, bytes, false, state.docNames, t.message)
                logger.error(t) { t.stackTraceToString() }
            }
        }
    }

    /**
     * Queues a print history entry for the provided [Report].
     *
     * @param report The document being printed.
     * @param bytes Raw PDF bytes to count pages.
     * @param success Whether the print succeeded.
     * @param docNames Document Names.
     * @param message An optional message to associate with the history entry.
     */
    private fun recordPrint(
        report: Report,
        bytes: ByteArray,
        success: Boolean = true,
        docNames: String?,
        message: String? = null,
    ) {
        // Blocks the caller until the history entry has been queued.
        runBlocking {
            // Only PDF pages are counted; any other content is logged as one page.
            val pages = if (report.settings.contentType == ContentType.PDF) {
                pageCount(bytes, report.settings)
            } else 1

            printRepository.enqueueSave(report, pages, success, docNames, message)
        }
    }

    /**
     * Adds the print settings validation rules to the provided [form].
     *
     * @param form The settings form to configure.
     */
    private fun buildSettingsForm(form: FormBuilder<PrintSettings>) {
        form.field(PrintSettings::printer) { printer ->
            ComposeUtils.withRequired(printer, getTranslations().translate("Please choose a printer"))
            // SaveAsFile needs no print service, so it passes without a lookup.
            ComposeUtils.withValidator(printer, getTranslations().translate("Printer is not found!")) { selected ->
                selected is Printer.SaveAsFile || PrintSupport.findPrintService(selected) != null
            }
        }

        form.field(PrintSettings::customSize) { size ->
            ComposeUtils.withValidator(size, getTranslations().translate("Width must be positive")) { s -> s.width > 0 }
            ComposeUtils.withValidator(size, getTranslations().translate("Height must be positive")) { s -> s.height > 0 }
            // Width strictly below height rejects square sizes and keeps the shorter-side-first
            // order used by loadPreview.
            ComposeUtils.withValidator(
                size,
                getTranslations().translate("Width must be less than height")
            ) { s -> s.width < s.height }
        }

        form.field(PrintSettings::customRange)
            .addValidator(Nullable())

        // The custom scale is required and bounded by 10 and 200.
        ComposeUtils.setMax(
            ComposeUtils.setMin(ComposeUtils.withRequired(form.field(PrintSettings::customScale)), 10),
            200
        )
    }
}
