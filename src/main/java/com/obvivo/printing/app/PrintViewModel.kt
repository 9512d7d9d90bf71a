/*
 * Drives a printing UI through an Orbit MVI container: dialog intents flip flags in AppStatus, and
 * printBytes resolves a Report for an incoming payload, then either prints it at once or posts a
 * PrintJobRequested side effect for the UI. Report resolution tries an explicit printer with
 * ESC/POS settings first, then a stored or global setting, then a default built on the spot.
 * Direct prints are saved through PrintFileSaver, and the outcome, success or failure, is recorded
 * in PrintRepository.
 */
package com.obvivo.printing.app

import androidx.compose.runtime.mutableStateOf
import com.obvivo.printing.data.ContentType
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintJob
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.ReceiptPrinter
import com.obvivo.printing.desktop.pageCount
import com.obvivo.printing.desktop.PrintFileSaver
import com.obvivo.printing.license.ContainerHostUtils
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.report.Report
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.repository.PrintSettingsRepository
import com.obvivo.printing.settings.AppSettings
import com.obvivo.printing.settings.SettingsStore
import com.obvivo.printing.spooler.PrintEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.container

class PrintViewModel(
    private val repository: PrintSettingsRepository,
    private val printRepository: PrintRepository,
    private val stateHolder: SettingsStore,
    private val printerConfig: LicenseService,
    private val devices: PrintEngine
) : ContainerHost<AppStatus, SideEffect> {
    /**
     * Intents run on Dispatchers.Default, so the runBlocking call in recordPrint occupies a pool
     * thread, not the UI thread, while the save runs.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    override val container: Container<AppStatus, SideEffect> = scope.container(AppStatus())
    /**
     * This is Compose state kept apart from the container state; startPrinting and
     * openSettingsDialog set it to true.
     */
    val busy = mutableStateOf(false)

    fun startPrinting(): Job = intent {
        reduce { state.copy(isMainWindowOpened = true) }
        busy.value = true
    }

    fun cancel(): Job = intent {
        reduce { state.copy(isMainWindowOpened = false) }
    }

    fun closeSettingsDialog(): Job = intent {
        reduce { state.copy(isSettingsDialogOpened = false) }
    }

    fun openSettingsDialog(): Job = intent {
        reduce { state.copy(isMainWindowOpened = true, isSettingsDialogOpened = true) }
        busy.value = true
    }

    fun closeCashDrawerDialog(): Job = intent {
        reduce { state.copy(isSelectCashDrawer = false) }
    }

    /**
     * With a stored "pos_receipt" setting, the drawer is kicked on that printer without any
     * intent. Otherwise isSelectCashDrawer lets the UI ask for a printer, which selectPrinter
     * turns into a receipt setting.
     */
    fun openCashDrawer() {
        val settings = repository.findSetting("pos_receipt")
        if (settings != null) {
            ReceiptPrinter.kickCashDrawer(settings.settings.printer.name)
            return
        }
        intent {
            reduce { state.copy(isSelectCashDrawer = true) }
        }
    }

    fun selectPrinter(printer: String) {
        repository.buildReceiptSetting(printer)
    }

    // Blocks until the print result has been stored.
    private fun recordPrint(report: Report, totalPages: Int, jobName: String?, success: Boolean, error: String?) {
        runBlocking {
            // A null jobName is replaced by the report name.
            printRepository.enqueueSave(report, totalPages, success, jobName ?: report.name, error)
        }
    }

    fun printBytes(
        bytes: ByteArray,
        reportName: String,
        title: String,
        identifier: String?,
        printProtocol: PrintProtocol,
        contentType: ContentType,
        printerName: String? = null,
        settings: ESCPosSettings? = null
    ): Job = intent {
        val config = ContainerHostUtils.currentState(stateHolder)
        val report = resolveJob(config, reportName, title, printerName, settings, printProtocol, contentType)
        // Printing directly needs both the report's printDirectly flag and an expired or licensed
        // result. For example, printDirectly true with neither result still posts
        // PrintJobRequested for the UI.
        val bypass = printerConfig.isExpired() || printerConfig.isLicensed()
        if (report.settings.printDirectly && bypass) {
            sendJob(report, bytes, identifier)
            return@intent
        }
        postSideEffect(SideEffect.PrintJobRequested(PrintJob(bytes, contentType, identifier, reportName, title, report)))
    }

    private fun resolveJob(
        config: AppSettings,
        name: String,
        label: String,
        printerName: String?,
        escPosSettings: ESCPosSettings?,
        protocol: PrintProtocol,
        contentType: ContentType
    ): Report {
        // The name must match exactly within the current snapshot of observed printers. An unknown
        // name yields null and falls through to stored settings.
        val printer = if (printerName != null) {
            devices.observePrinters().value.firstOrNull { it.name == printerName }
        } else {
            null
        }
        // An explicit printer plus ESC/POS settings builds an ad hoc report with id -1 and
        // printDirectly true, which is not stored in the repository.
        if (printer != null && escPosSettings != null) {
            return Report(
                id = -1,
                name = name,
                label = label,
                global = false,
                settings = PrintSettings(
                    printer = printer,
                    contentType = contentType,
                    protocol = protocol,
                    printDirectly = true,
                    escpos = escPosSettings
                ),
                createdAt = null,
                updatedAt = null,
                protocol = protocol
            )
        }
        // With useGlobal, every name except "pos_receipt" uses the global setting; the receipt
        // always keeps its own.
        val stored = if (config.useGlobal && name != "pos_receipt") {
            repository.getGlobalSetting()
        } else {
            repository.findSetting(name)
        }
        var report = if (stored != null) {
            // A stored POS receipt setting that prints PDF is switched to image output.
            if (stored.name == "pos_receipt" && stored.settings.contentType == ContentType.PDF) {
                repository.updateSetting(stored.copy(settings = stored.settings.copy(contentType = ContentType.IMAGE)))
                // The setting is read again after the update so the returned report matches what
                // was stored. If that read gives null, the default below is used.
                repository.findSetting(name)
            } else {
                stored
            }
        } else {
            null
        }
        if (report == null) {
            // The default report has id 0, and ESC/POS defaults are added only for the ESCPOS
            // protocol. printDirectly keeps the PrintSettings default.
            val escPos = if (protocol == PrintProtocol.ESCPOS) ESCPosSettings() else null
            report = Report(
                id = 0,
                name = name,
                label = label,
                global = false,
                settings = PrintSettings(
                    contentType = contentType,
                    protocol = protocol,
                    escpos = escPos
                ),
                createdAt = null,
                updatedAt = null,
                protocol = protocol
            )
        }
        return report
    }

    private suspend fun sendJob(report: Report, data: ByteArray, jobName: String?) {
        try {
            PrintFileSaver.savePrintJob(report, data, jobName)
            // Only PDF data is counted page by page; any other content is recorded as one page.
            val total = if (report.settings.contentType == ContentType.PDF) {
                pageCount(data, report.settings)
            } else {
                1
            }
            recordPrint(report, total, jobName, true, null)
        } catch (ex: Throwable) {
            val name = jobName ?: report.name
            recordPrint(report, 0, name, false, ex.message)
        }
    }
}
