package com.obvivo.printing.spooler.engines

import com.obvivo.printing.data.Printer
import com.obvivo.printing.spooler.PrintEngine
import d.a.a.a.b_2
import d.a.a.api.a_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LinuxPrintEngine: PrintEngine {
    private val printers = MutableStateFlow(emptyList<Printer>())
    private val printerService = a_2()

    override fun observePrinters(): StateFlow<List<Printer>> = printers

    override suspend fun refreshPrinters() {
        val systemPrinters = withContext(Dispatchers.IO) {
            // A printer counts as available unless it is stopped
            printerService.a().map { printer ->
                Printer.GenericPrinter(printer.b().a(), printer.c() != b_2.Stopped)
            }
        }
        // Publishes the new list after the IO work, replacing the previous list entirely.
        printers.value = systemPrinters
    }

    /**
     * Updates availability only for printers already listed. Names the system no longer reports
     * stay listed as unavailable, and new printers are not added.
     */
    override suspend fun refreshPrinterStates() {
        val printersState = printers.value
        val systemPrinters = withContext(Dispatchers.IO) {
            // If the system reports a name twice, associate keeps the last entry.
            val stateLookup = printerService.a().associate { it.b().a() to (it.c() != b_2.Stopped) }
            printersState.map { printer ->
                Printer.GenericPrinter(printer.name, stateLookup[printer.name]?: false)
            }
        }
        printers.value = systemPrinters
    }
}
