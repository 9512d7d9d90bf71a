package com.obvivo.printing.spooler

import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.OperatingSystem
import com.obvivo.printing.desktop.DesktopUtils
import com.obvivo.printing.spooler.engines.LinuxPrintEngine
import com.obvivo.printing.spooler.engines.PrinterRepository
import com.obvivo.printing.spooler.engines.WindowsPrinterRepository
import io.github.oshai.kotlinlogging.KotlinLogging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Platform specific printing engine */
interface PrintEngine {
    companion object {
        /**
         * Chooses the implementation from the detected OS. UNKNOWN fails here instead of returning
         * an engine.
         * The engines refresh only on a timer or on request, so the first list is loaded here, in
         * the background.
         */
        fun createEngine(): PrintEngine {
            return when (DesktopUtils.detectOs()) {
                OperatingSystem.WINDOWS -> WindowsPrinterRepository()
                OperatingSystem.MACOS -> PrinterRepository()
                OperatingSystem.LINUX -> LinuxPrintEngine()
                OperatingSystem.UNKNOWN -> throw IllegalStateException("Unsupported OS")
            }.also { engine ->
                CoroutineScope(Dispatchers.IO).launch {
                    runCatching { engine.refreshPrinters() }
                        .onFailure { logger.error(it) { "Failed to load printers" } }
                }
            }
        }

        private val logger = KotlinLogging.logger {}
    }

    /** Observe printer name and status changes */
    fun observePrinters(): StateFlow<List<Printer>>
    suspend fun refreshPrinters()
    suspend fun refreshPrinterStates()
}
