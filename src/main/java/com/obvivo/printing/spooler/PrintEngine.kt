package com.obvivo.printing.spooler

import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.DesktopUtils
import com.obvivo.printing.desktop.OperatingSystem2
import com.obvivo.printing.spooler.engines.LinuxPrintEngine
import com.obvivo.printing.spooler.engines.PrinterRepository
import com.obvivo.printing.spooler.engines.WindowsPrinterRepository
import kotlinx.coroutines.flow.StateFlow

/** Platform specific printing engine */
interface PrintEngine {
    companion object {
        /**
         * Chooses the implementation from the detected OS. UNKNOWN fails here instead of returning
         * an engine.
         */
        fun createEngine(): PrintEngine {
            return when (DesktopUtils.detectOs()) {
                OperatingSystem2.WINDOWS -> WindowsPrinterRepository()
                OperatingSystem2.MACOS -> PrinterRepository()
                OperatingSystem2.LINUX -> LinuxPrintEngine()
                OperatingSystem2.UNKNOWN -> throw IllegalStateException("Unsupported OS")
            }
        }
    }

    /** Observe printer name and status changes */
    fun observePrinters(): StateFlow<List<Printer>>
    suspend fun refreshPrinters()
    suspend fun refreshPrinterStates()
}
