/*
 * Keeps the list of Linux printers in a state flow, filled from an IPP client store.
 * refreshPrinters rebuilds the whole list from the system, with SaveAsFile always first.
 * refreshPrinterStates keeps the current names and order and only updates availability, so it
 * depends on refreshPrinters having filled the list; if the list is empty, it stays empty.
 */
package com.obvivo.printing.spooler.engines

import com.obvivo.printing.data.Printer
import com.obvivo.printing.spooler.PrintEngine
import ipp.client.core.api.Store
import ipp.client.core.model.PrinterState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LinuxPrintEngine: PrintEngine {
    private val printers = MutableStateFlow(emptyList<Printer>())
    private val printerService = Store()

    override fun observePrinters(): StateFlow<List<Printer>> = printers

    override suspend fun refreshPrinters() {
        val systemPrinters = withContext(Dispatchers.IO) {
            // A printer counts as available unless it is stopped
            printerService.printers().map { printer ->
                Printer.GenericPrinter(printer.name.value, printer.state != PrinterState.Stopped)
            }.let { listOf(Printer.SaveAsFile) + it } // Save As comes first, as on the other systems
        }
        printers.value = systemPrinters
    }

    override suspend fun refreshPrinterStates() {
        val printersState = printers.value
        val systemPrinters = withContext(Dispatchers.IO) {
            val stateLookup = printerService.printers().associate { it.name.value to (it.state != PrinterState.Stopped) }
            // A printer the system no longer reports stays in the list but is marked unavailable
            // by the false default, so a removed queue shows as offline until the next full
            // refresh.
            printersState.map { printer ->
                if (printer is Printer.SaveAsFile) printer else
                Printer.GenericPrinter(printer.name, stateLookup[printer.name]?: false)
            }
        }
        printers.value = systemPrinters
    }
}
