/*
 * Shows saved print-setting reports in a tab, either as one global setting or as a paged table of
 * per-report settings, depending on the useGlobal flag read from the settings store. Clicking the
 * header bar calls toggleUseGlobal, and the collected settings state then switches which branch is
 * composed. Edit and delete actions, from the table or the global report's button, store the
 * chosen report in one shared state plus a flag. The report dialog or the confirmation dialog is
 * composed below the main Box from that state, and only a confirmed delete reaches
 * repository.deleteSetting.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import com.obvivo.printing.desktop.getTranslations
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.desktop.isColorSupported
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.report.Report
import com.obvivo.printing.repository.PrintSettingsRepository
import com.obvivo.printing.settings.SettingsStore
import com.obvivo.printing.license.collectAsState
import com.obvivo.printing.ui.components.ConfirmationDialog
import io.github.meldatro.table.DataTable
import io.github.meldatro.paginator.PaginatedDataTable
import io.github.meldatro.table.m3.PaginationRow
import io.github.meldatro.table.rememberPaginationState
import kotlinx.coroutines.Dispatchers
import org.koin.compose.koinInject

object ReportsTab : Tab {

    /**
     * The getter is composable because both the translated title and painterResource must be
     * resolved inside composition; index 2u places this tab in the tab order.
     */
    override val options: TabOptions
        @Composable
        get() = TabOptions(
            index = 2u,
            title = getTranslations().translate("Reports"),
            icon = painterResource("assets/report.svg"),
        )

    @Composable
    override fun Content() {
        Reports()
    }

    @Composable
    private fun Reports() {
        // Both dependencies come from Koin; the settings state is collected on Dispatchers.IO, so
        // reading the store does not block the UI thread.
        val repository = koinInject<PrintSettingsRepository>()
        val settingsStore = koinInject<SettingsStore>()
        val settingsState by settingsStore.collectAsState(Dispatchers.IO)
        // Holds the report that both dialogs act on; closing a dialog clears only its flag, so the
        // selection remains and showReport or showConfirm alone decides which dialog appears.
        var settingsReport by remember {
            mutableStateOf<Report?>(
                null
            )
        }
        var showConfirm by remember { mutableStateOf(false) }
        var showReport by remember { mutableStateOf(false) }

        // The Box lets the scrollbar sit over the right edge of the scrolling column instead of
        // taking a place in its layout.
        Box {
            // The same scroll state drives verticalScroll and the scrollbar adapter, so the thumb
            // follows the column's offset.
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier.fillMaxSize().padding(50.dp, 20.dp).verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                val toggleColor = MaterialTheme.colorScheme.secondaryContainer
                // The whole bar is the click target; the arrow points up while the global view is
                // shown and down while the per-report list is shown.
                Surface(
                    onClick = { settingsStore.toggleUseGlobal() },
                    modifier = Modifier.fillMaxWidth().pointerHoverHand(),
                    shape = MaterialTheme.shapes.extraSmall,
                    color = toggleColor,
                ) {
                    Row(
                        modifier = Modifier.padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(getTranslations().translate("Reports"), modifier = Modifier.weight(1f))
                        Icon(
                            if (settingsState.useGlobal) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                            contentDescription = null,
                        )
                    }
                }

                if (settingsState.useGlobal) {
                    // Collection starts from null, so nothing is drawn in this branch until the
                    // repository's flow emits a non-null report.
                    val currentReport by repository.observeGlobalSetting().collectAsState(null)
                    if (currentReport != null) {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(10.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The null check above cannot smart-cast a delegated state property,
                            // so the non-null assertion repeats it.
                            appSettingsInfo(currentReport!!.settings)
                            Spacer(Modifier.height(10.dp))
                            // Uses the same path as editing a row: select the global report, then
                            // raise showReport.
                            TextButton(
                                onClick = {
                                    settingsReport = currentReport
                                    showReport = true
                                },
                                modifier = Modifier.pointerHoverHand(),
                            ) {
                                Icon(painterResource("assets/report.svg"), contentDescription = null)
                            }
                        }
                    }
                } else {
                    // The list never opens a dialog itself; it hands the clicked report back, and
                    // this function sets the state that selects the dialog.
                    SettingsList(
                        repository,
                        onEdit = {
                            settingsReport = it
                            showReport = true
                        },
                        onDelete = {
                            settingsReport = it
                            showConfirm = true
                        },
                    )
                }
            }
            VerticalScrollbar(
                rememberScrollbarAdapter(scrollState),
                Modifier.align(Alignment.CenterEnd),
            )
        }

        // Both the selection and the flag are required, so a remaining selection without the flag
        // shows nothing.
        if(settingsReport != null && showReport) {
            ScopedReportDialog(
                report = settingsReport!!,
                onClose = { showReport = false}
            )
        }

        // The message fills the {{report}} placeholder with the selected report's name.
        if (settingsReport != null && showConfirm) {
            ConfirmationDialog(
                title = getTranslations().translate("Confirm to delete"),
                message = getTranslations().format(
                    "You want to delete report: {{report}}",
                    "report" to settingsReport!!.name
                ),
                onConfirm = {
                    showConfirm = false
                    repository.deleteSetting(settingsReport!!.name)
                },
                onDismiss = { showConfirm = false }
            )
        }
    }

    @Composable
    private fun SettingsList(
        repository: PrintSettingsRepository,
        onEdit: (Report) -> Unit,
        onDelete: (Report) -> Unit
    ) {
        // The count starts at 0 until the flow emits, and the pagination state is rebuilt from it
        // with five rows per page, so 12 reports fill pages of 5, 5 and 2.
        val count by
            repository.observeCount().collectAsState(initial = 0, context = Dispatchers.IO)
        val paginationState = rememberPaginationState(count, pageSize = 5)
        // This list is never drawn; it serves only as the key below, so any emitted change
        // discards the table's remembered state and loads the page again.
        val settings by
            repository.observeSettings().collectAsState(initial = null, context = Dispatchers.IO)

        // Rebuilds the table whenever the stored settings change
        key(settings) {
            // White-on-primary bold text matches the primary-colored header background drawn
            // behind the columns.
            val headerStyle = MaterialTheme.typography.titleMedium.copy(
                color = MaterialTheme.colorScheme.onPrimary,
                fontWeight = FontWeight.Bold,
            )
            // Seven columns are declared, and the last has an empty header because it holds the
            // row's edit and delete buttons; each page's rows come from repository.queryPage.
            PaginatedDataTable(
                columns = {
                    headerBackground {
                        Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.primary))
                    }
                    column(Modifier.height(50.dp)) { Text(getTranslations().translate("ID"), style = headerStyle) }
                    column { Text(getTranslations().translate("Name"), style = headerStyle) }
                    column { Text(getTranslations().translate("Printer"), style = headerStyle) }
                    column { Text(getTranslations().translate("Copies"), style = headerStyle) }
                    column { Text(getTranslations().translate("Paper Size"), style = headerStyle) }
                    column { Text(getTranslations().translate("Layout"), style = headerStyle) }
                    column { }
                },
                pageState = paginationState,
                loadPage = { repository.queryPage(it) },
                paginator = { PaginationRow(paginationState) },
            ) { report ->
                row {
                    // The cells must stay in the same order as the header columns, or values land
                    // under the wrong titles.
                    cell { Text(report.id.toString()) }
                    cell { Text(report.name) }
                    // The printer is shown through toString, so its text depends entirely on that
                    // type's string form.
                    cell { Text(report.settings.printer.toString()) }
                    cell { Text(report.settings.copies.toString()) }
                    cell { Text(report.settings.paperSize.label) }
                    cell { Text(report.settings.layout.label) }
                    cell {
                        Row {
                            // The whole row's report is passed up, so the dialog edits the exact
                            // entry shown.
                            IconButton(onClick = { onEdit(report) }) {
                                Icon(Icons.Default.Edit, contentDescription = null)
                            }
                            // Only reports the selection for deletion; nothing is removed until
                            // the confirmation dialog is accepted.
                            IconButton(onClick = { onDelete(report) }) {
                                Icon(Icons.Default.Delete, contentDescription = null)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Renders the global settings as a two-column label/value table in which the Printer pair acts
     * as the header row and every other setting follows as a body row.
     */
    @Composable
    private fun appSettingsInfo(settings: PrintSettings) {
        // Label cells use the container color pair so the label column stands apart from the plain
        // value column.
        val labelBackground = MaterialTheme.colorScheme.secondaryContainer
        val labelColor = MaterialTheme.colorScheme.onSecondaryContainer
        // Column widths of 0.4 and 0.6 split the table's width between labels and values; the
        // height is capped at 500 dp.
        DataTable(
            columns = {
                column(Modifier.fillMaxWidth(0.4f).background(labelBackground)) {
                    Text(getTranslations().translate("Printer"), color = labelColor)
                }
                column(Modifier.fillMaxWidth(0.6f)) {
                    Text(settings.printer.toString())
                }
            },
            modifier = Modifier.heightIn(max = 500.dp)
                .clip(MaterialTheme.shapes.extraSmall)
                .border(0.5.dp, MaterialTheme.colorScheme.outlineVariant, MaterialTheme.shapes.extraSmall),
        ) {
            // One label/value row of the settings table
            fun settingRow(label: String, value: String) {
                row {
                    cell(Modifier.background(labelBackground)) { Text(label, color = labelColor) }
                    cell { Text(value) }
                }
            }

            settingRow(getTranslations().translate("Copies"), settings.copies.toString())
            settingRow(getTranslations().translate("Layout"), settings.layout.label)
            // The Color row is added only when the selected printer supports color, so a
            // monochrome printer's table has one row fewer.
            if (isColorSupported(settings.printer)) {
                settingRow(getTranslations().translate("Color"), settings.colorSpec.label)
            }
            settingRow(getTranslations().translate("Paper Size"), settings.paperSize.label)
            settingRow(getTranslations().translate("Pages per Sheets"), settings.pagesPerSheet.toString())
            // The boolean flag is shown as a translated Yes or No rather than true or false.
            settingRow(getTranslations().translate("Print Directly"), yesNo(settings.printDirectly))
        }
    }
}

/** The translated "Yes" or "No" shown for a setting's flag. */
internal fun yesNo(value: Boolean): String = getTranslations().translate(if (value) "Yes" else "No")
