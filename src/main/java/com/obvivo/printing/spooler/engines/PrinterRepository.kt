/*
 * Keeps a StateFlow list of printers, always headed by Printer.SaveAsFile. refreshPrinters asks
 * the IPP Store and falls back to the Java print-service lookup, and a coroutine on the IO
 * dispatcher repeats the refresh every ten minutes. Observers see an empty list until the first
 * refresh completes.
 */
package com.obvivo.printing.spooler.engines

import com.obvivo.printing.data.Printer
import com.obvivo.printing.spooler.PrintEngine
import io.github.oshai.kotlinlogging.KotlinLogging
import ipp.client.core.api.Store
import ipp.client.core.model.PrinterState
import javax.print.PrintServiceLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrinterRepository : PrintEngine{
    private val printers = MutableStateFlow<List<Printer>>(listOf())
    private val printersState: StateFlow<List<Printer>> = printers
    private val store = Store()
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun observePrinters(): StateFlow<List<Printer>> = printersState

    override suspend fun refreshPrinters() {
        try {
            // A throwing Store call is logged and treated like an empty result, so both cases end
            // in the PrintServiceLookup fallback.
            val printers = withContext(Dispatchers.IO) {
                runCatching {
                    store.printers()
                }.onFailure {
                    logger.warn(it) {"Failed to connect to CUPS service, fallback to PrintServiceLookup." }
                }.getOrNull()?.takeIf {
                    it.isNotEmpty()
                } ?.map {
                    // Only a Stopped state marks a printer unavailable; every other state counts
                    // as available.
                    Printer.GenericPrinter(it.name.value, it.state != PrinterState.Stopped)
                } ?: PrintServiceLookup.lookupPrintServices(null, null).map {
                    Printer.GenericPrinter(it.name, true)
                }
            }
            this.printers.emit(listOf(Printer.SaveAsFile) + printers)
        } catch (e: Exception) {
            logger.error(e) { "Failed to load printers" }
            // If even the fallback fails, the list still offers saving to a file.
            this.printers.emit(listOf(Printer.SaveAsFile))
        }
    }

    init {
        scope.launch {
            while (isActive) {
                // 600_000 ms is ten minutes, and the wait comes before the first refresh.
                delay(600_000)
                logger.info { "refreshing printer statuses." }
                refreshPrinterStates()
            }
        }
    }

    override suspend fun refreshPrinterStates() {
        refreshPrinters()
    }

    companion object {
        private val logger = KotlinLogging.logger {}
    }
}
