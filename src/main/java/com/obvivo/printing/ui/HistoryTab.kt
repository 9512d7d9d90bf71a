/*
 * Shows the print history as a paginated table inside a navigator tab. Content puts the table in a
 * vertically scrolling column with a scrollbar. PrintLogs gets the repository through Koin,
 * watches the total log count to size the page state, and asks the repository for one page slice
 * at a time. Header cells and per-log cells are built by extension functions on the table
 * library's scopes. Both must list the same eight columns in the same order so each value sits
 * under its heading.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource

import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions

import com.obvivo.printing.desktop.TimestampFormatter
import com.obvivo.printing.desktop.translations
import com.obvivo.printing.repository.PrintRepository
import com.obvivo.printing.report.PrintLog
import com.obvivo.printing.ui.components.Tooltip

import io.github.meldatro.table.CellScope
import io.github.meldatro.table.ColumnScope
import io.github.meldatro.table.RowScope
import io.github.meldatro.paginator.PaginatedDataTable
import io.github.meldatro.table.rememberPageState

import org.koin.compose.koinInject

object HistoryTab : Tab {

	override val options: TabOptions
		@Composable get() = TabOptions(
			4u,
			translations.translate("History"),
			painterResource("assets/history.svg")
		)

	@Composable
	override fun Content() {
		Box(modifier = Modifier) {
			// The column's verticalScroll and the scrollbar adapter share this one state, so the
			// scrollbar tracks and drives the column's position.
			val scrollState = rememberScrollState()
			Column(
				modifier = Modifier
					.fillMaxWidth()
					.padding(horizontal = 50.dp, vertical = 20.dp)
					.verticalScroll(scrollState),
				verticalArrangement = Arrangement.spacedBy(10.dp),
				horizontalAlignment = Alignment.Start
			) {
				PrintLogs()
			}
			VerticalScrollbar(
				adapter = rememberScrollbarAdapter(scrollState),
				modifier = Modifier.align(Alignment.CenterEnd)
			)
		}
	}

	@Composable
	private fun PrintLogs() {
		val repository = koinInject<PrintRepository>()

		// The count is 0 until the flow first emits, so the page state starts with no items. Each
		// later emission recomposes this function and resizes the pager.
		val count = repository.observeCount().collectAsState(initial = 0).value

		val pageState = rememberPageState(
			totalItemCount = count,
		)

		val typography = MaterialTheme.typography
		val bodyLabelStyle = typography.bodyLarge

		val bodyBoldStyle = typography.bodyMedium.copy(
			color = MaterialTheme.colorScheme.primary,
			fontWeight = FontWeight.Bold,
		)

		// For page 3 with a page size of 20, loadPage asks for offset 40 and limit 20, which are
		// rows 41 to 60.
		PaginatedDataTable(
			columns = { addHeaderCells(bodyBoldStyle) },
			pageState = pageState,
			loadPage = { ps ->
				// pages are numbered from 1
				repository.queryRange(
					offset = (ps.currentPage() - 1) * ps.pageSize(),
					limit = ps.pageSize()
				)
			},
			cell = { addLogRows(bodyLabelStyle, it) }
		)
	}

	private fun ColumnScope.addHeaderCells(style: TextStyle) {
		headerBackground { }

		// Only the document column gets a fixed 50dp width. Its 200dp height cap matches the cap
		// on the first cell of each row.
		column(
			modifier = Modifier
				.width(50.dp)
				.heightIn(max = 200.dp)
		) { Text(translations.translate("Document(s)"), style = style) }

		column() { Text(translations.translate("Settings"), style = style) }
		column() { Text(translations.translate("Destination"), style = style) }
		column() { Text(translations.translate("Pages"), style = style) }
		column() { Text(translations.translate("Layout"), style = style) }
		column() { Text(translations.translate("Paper size"), style = style) }
		column() { Text(translations.translate("Result"), style = style) }
		column() { Text(translations.translate("Printed At"), style = style) }
	}

	private fun CellScope.addLogRows(style: TextStyle, log: PrintLog) {
		row { addLogCells(log, style) }
	}

	private fun RowScope.addLogCells(log: PrintLog, style: TextStyle) {
		cell(
			modifier = Modifier.heightIn(max = 200.dp)
		) {
			// Hovering shows the full log name. LogEntryText returns a composable function, which
			// the trailing () calls at once.
			Tooltip(
				text = log.name,
				content = { LogEntryText(log, style)() }
			)
		}

		// A null field becomes an empty string, so every row still fills all eight cells.
		cell() { Text(log.report ?: "", style = style) }
		cell() { Text(log.printer ?: "", style = style) }
		cell() { Text(log.pages?.toString() ?: "", style = style) }
		cell() { Text(log.layout ?: "", style = style) }
		cell() { Text(log.paper ?: "", style = style) }

		// A successful print shows a check icon. A failed one shows "Failed" in the error colour,
		// with the remark as its tooltip, or an empty tooltip when there is no remark.
		cell() {
			if (log.result) {
				Icon(Icons.Default.CheckCircle, contentDescription = "success")
			} else {
				Tooltip(
					text = log.remark ?: "",
					content = { Text("Failed", color = MaterialTheme.colorScheme.error) }
				)
			}
		}

		cell() { Text(TimestampFormatter.formatTimestamp(log.printedAt), style = style) }
	}
}
