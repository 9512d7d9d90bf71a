/*
 * Keeps the Windows printer list as a StateFlow, built from the Winspool printer-info records and
 * always headed by Printer.SaveAsFile. The list stays empty until refreshPrinters runs, and a
 * coroutine on the IO dispatcher repeats the refresh every ten minutes.
 */
package com.obvivo.printing.spooler.engines

import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.DesktopUtils.lazyLoggerFor
import com.obvivo.printing.spooler.PrintEngine
import com.sun.jna.platform.win32.WinspoolUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class WindowsPrinterRepository : PrintEngine {
    private val scope =  CoroutineScope(Dispatchers.IO)
    private val mutablePrinters = MutableStateFlow<List<Printer>>(listOf())

    init {
        scope.launch {
            while (isActive) {
                // 600_000 ms is ten minutes, waited before each refresh, including the first.
                delay(600_000)
                logger.info("refreshing printer statuses.")
                // A failed refresh is logged and the loop goes on to the next one.
                runCatching {
                    refreshPrinterStates()
                }.onFailure { logger.warn("refreshing printer statuses failed.", it) }
            }
        }
    }

    override fun observePrinters(): StateFlow<List<Printer>> = mutablePrinters

    override suspend fun refreshPrinters() {
        // Nothing is caught here, so a Winspool failure reaches the caller and leaves the last
        // emitted list unchanged.
        val printers = WinspoolUtil.getAllPrinterInfo2().map {
            // 0x80: status offline, 0x400: attribute work offline
            val isOffline = it.Status and 0x80 != 0 || it.Attributes and 0x400 != 0
            Printer.GenericPrinter(it.pPrinterName, !isOffline)
        }
        mutablePrinters.emit(listOf(Printer.SaveAsFile) + printers)
    }

    override suspend fun refreshPrinterStates() {
        refreshPrinters()
    }

    companion object {
        private val logger by lazyLoggerFor()
    }
}
