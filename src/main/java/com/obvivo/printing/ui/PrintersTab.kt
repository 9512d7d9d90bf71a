/*
 * Shows a tab that lists the print engine's printers in a two-column table: the printer name and a
 * green or gray status dot. Content gets a PrintEngine from the current Koin scope and collects
 * observePrinters() as Compose state. It passes that state into the DataTable builders, so the
 * table recomposes whenever a new list is emitted. The refresh button only launches
 * refreshPrinters in a coroutine; a new list can reach the table only through the observed state.
 * Printers of type SaveAsFile never get a row.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions

import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.translations
import com.obvivo.printing.spooler.PrintEngine
import com.obvivo.printing.ui.components.RefreshIconButton
import com.obvivo.printing.ui.components.Tooltip

import io.github.meldatro.table.CellScope
import io.github.meldatro.table.ColumnScope
import io.github.meldatro.table.DataTable
import io.github.meldatro.table.RowScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.currentKoinScope

object PrintersTab : Tab {

    override val options: TabOptions
        @Composable
        get() {
            // The tab index is 1u, the title goes through translations, and the icon is loaded
            // from the bundled assets folder.
            return TabOptions(
                1u,
                translations.translate("Printers"),
                painterResource("assets/printer.svg")
            )
        }

    @Composable
    override fun Content() {
        val koinScope = currentKoinScope()
        // Keying remember on koinScope resolves the engine once per scope instead of on every
        // recomposition, and resolves it again only if the scope changes.
        val printEngine = remember(koinScope) { koinScope.get<PrintEngine>() }

        // This scope is tied to Content's time in the composition, so a refresh still running when
        // the tab leaves the composition is cancelled.
        val scope = rememberCoroutineScope()

        Box(contentAlignment = Alignment.TopStart) {
            val scrollState = rememberScrollState()
            // The column and the scrollbar below share scrollState, which keeps the thumb in step
            // with the scrolled content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 50.dp, vertical = 20.dp)
                    .verticalScroll(scrollState)
            ) {
                val style = MaterialTheme.typography.subtitle2.copy(
                    color = MaterialTheme.colors.primary,
                    fontWeight = FontWeight.Bold
                )
                // Reading printers.value inside printerList is what makes the table recompose when
                // the engine emits a new list.
                val printers = printEngine.observePrinters().collectAsState()

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End)
                ) {
                    RefreshIconButton({ loadPrinters(scope, printEngine) }, Modifier)
                }

                // Printer table: column definitions first, then one row per printer
                DataTable({ layoutContent(style) }) { printerList(printers) }
            }
            VerticalScrollbar(
                rememberScrollbarAdapter(scrollState),
                Modifier.align(Alignment.CenterEnd)
            )
        }
    }

    /**
     * The launch runs without waiting and without a try block, so any exception from
     * refreshPrinters is not handled here.
     */
    private fun loadPrinters(scope: CoroutineScope, printEngine: PrintEngine) {
        scope.launch {
            printEngine.refreshPrinters()
        }
    }

    private fun ColumnScope.layoutContent(headerStyle: TextStyle) {
        headerBackground {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colors.surface)
            )
        }
        // This 50.dp header width matches the 50.dp name cell in printerItem, so changing one
        // without the other would misalign the columns.
        column(Modifier.width(50.dp)) {
            Text(
                text = translations.translate("Printer"),
                style = headerStyle
            )
        }
        column(Modifier) {
            Text(
                text = translations.translate("Online"),
                style = headerStyle
            )
        }
    }

    private fun CellScope.printerList(printers: State<List<Printer>>) {
        // Rows follow the emitted list order after filtering, so a list that is empty, or holds
        // only SaveAsFile entries, shows just the header.
        printers.value.filterNot { it is Printer.SaveAsFile }.forEach { printer ->
            row { printerItem(printer) }
        }
    }

    private fun RowScope.printerItem(printer: Printer) {
        cell(Modifier.width(50.dp)) {
            Text(
                text = printer.name,
                color = LocalContentColor.current.copy(
                    alpha = if (printer.isActive) 1f else 0.6f
                )
            )
        }
        cell {
            // Both branches draw the same 10.dp circle and differ only in color and tooltip text,
            // which keeps the column width the same for every row.
            if (printer.isActive) {
                Tooltip(translations.translate("Online")) {
                    Box(
                        modifier = Modifier
                            .size(10.dp)
                            .background(Color.Green, CircleShape)
                    )
                }
            } else {
                Tooltip(translations.translate("Offline")) {
                    Box(
                        modifier = Modifier
                            .size(10.dp)
                            .background(Color.Gray, CircleShape)
                    )
                }
            }
        }
    }
}
