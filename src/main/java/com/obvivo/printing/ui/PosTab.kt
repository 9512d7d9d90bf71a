/*
 * Shows a desktop tab where the user switches a point-of-sale receipt configuration on or off and,
 * when it exists, sees its printer settings. Content reads the current Report from the injected
 * PrintSettingsRepository flow into local state. The header surface and its switch both launch a
 * repository call on an IO scope, which either builds the receipt setting or deletes the
 * "pos_receipt" setting. The switch and the settings table redraw only when the flow emits the new
 * Report. A button opens ScopedReportDialog with that report and image bytes from Platform.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions

import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.report.Report
import com.obvivo.printing.repository.PrintSettingsRepository
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.Localization
import com.obvivo.printing.desktop.pointerHoverHand

import io.github.meldatro.table.CellScope
import io.github.meldatro.table.DataTable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

import org.koin.compose.koinInject

object PosTab : Tab {

    /**
     * The getter is composable because it reads Localization.current() and painterResource(). The
     * first argument, 3u, is the tab's index among the navigator's tabs.
     */
    override val options: TabOptions
        @Composable get() = TabOptions(
            3u,
            Localization.current().translate("PoS"),
            painterResource("assets/pos.svg"),
        )

    @Composable
    override fun Content() {
        val settingsRepository: PrintSettingsRepository = koinInject()
        var posReceipt by remember { mutableStateOf<Report?>(null) }
        val headerBackground = MaterialTheme.colorScheme.secondaryContainer
        val headerText = MaterialTheme.colorScheme.onSecondaryContainer
        // Work launched here uses the IO dispatcher and is cancelled with the scope when the tab
        // leaves composition, so a pending build or delete may not finish if the tab closes first.
        val ioScope = rememberCoroutineScope { Dispatchers.IO }

        // Keyed on Unit, so the collection starts once when the tab enters composition and stops
        // when it leaves. The repository flow is the only place posReceipt is set.
        LaunchedEffect(Unit) {
            settingsRepository.observePosReceipt().collectLatest { posReceipt = it }
        }

        // Toggles the PoS receipt configuration on or off.
        fun togglePosReceipt() {
            // Nothing here changes posReceipt. The Switch moves only after the repository
            // emits the new state through the flow collected above.
            ioScope.launch {
                // The choice uses posReceipt as it stands when the coroutine runs. Null means no
                // receipt exists yet, so one is built; any report means the existing "pos_receipt"
                // setting is removed.
                if (posReceipt == null) {
                    settingsRepository.buildReceiptSetting()
                } else {
                    settingsRepository.deleteSetting("pos_receipt")
                }
            }
        }

        Box {
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 50.dp, vertical = 20.dp)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The whole header is clickable, so a click anywhere on the row toggles the same
                // way the switch does.
                Surface(
                    onClick = ::togglePosReceipt,
                    modifier = Modifier.fillMaxWidth().pointerHoverHand(),
                    shape = MaterialTheme.shapes.extraSmall,
                    color = headerBackground,
                ) {
                    Row(
                        modifier = Modifier.padding(10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            Localization.current().translate("Enable ESC/POS printer and cash drawer integration"),
                            fontSize = 16.sp,
                        )
                        // The new checked value passed to onCheckedChange is ignored. The switch
                        // shows checked only while the repository reports a receipt, so its
                        // position always follows the stored state.
                        Switch(
                            checked = posReceipt != null,
                            onCheckedChange = { togglePosReceipt() },
                            modifier = Modifier.pointerHoverHand(),
                        )
                    }
                }

                posReceipt?.let { report ->
                    val settings = report.settings
                    // If the report has no ESC/POS block, a default ESCPosSettings fills the
                    // table, so the rows still show values.
                    val escposSettings = settings.escpos ?: ESCPosSettings()
                    // This flag is remembered inside the let block. If the receipt is deleted, the
                    // flag leaves composition with the block, and a later receipt starts with the
                    // dialog closed.
                    var showBarcodeGeneratorDialog by remember { mutableStateOf(false) }

                    // One table row: a highlighted title cell and a value cell.
                    fun CellScope.rowInfo(title: String, value: String) {
                        row {
                            cell(Modifier.background(headerBackground)) {
                                Text(title, color = headerText)
                            }
                            cell {
                                Text(value)
                            }
                        }
                    }

                    // The first lambda defines the header row. Its two columns split the width
                    // 40/60 and show the destination label beside the printer's label, and the
                    // rows added below follow that split.
                    DataTable(
                        {
                            column(Modifier.fillMaxWidth(0.4f).background(headerBackground)) {
                                Text(Localization.current().translate("Destination"), color = headerText)
                            }
                            column(Modifier.fillMaxWidth(0.6f)) {
                                Text(settings.printer.label)
                            }
                        },
                        Modifier
                            .padding(top = 10.dp)
                            .heightIn(max = 500.dp)
                            .clip(MaterialTheme.shapes.extraSmall)
                            .border(0.5.dp, MaterialTheme.colorScheme.outlineVariant, MaterialTheme.shapes.extraSmall),
                    ) {
                        rowInfo(Localization.current().translate("Width"), escposSettings.width.label)
                        // Numeric settings are shown with toString(), so they appear as raw
                        // numbers with no unit attached.
                        rowInfo(Localization.current().translate("Feed Lines"), escposSettings.feedLines.toString())
                        rowInfo(Localization.current().translate("DPI"), escposSettings.dpi.toString())
                        rowInfo(Localization.current().translate("Cut Paper"), yesNo(escposSettings.cutPaper))
                        // printDirectly comes from the report settings, not from the ESC/POS
                        // block, so it is present even when the escpos default is in use.
                        rowInfo(Localization.current().translate("Print Directly"), yesNo(settings.printDirectly))
                    }

                    Button(
                        onClick = { showBarcodeGeneratorDialog = true },
                        modifier = Modifier.pointerHoverHand(),
                    ) {
                        Text(text = "Åbn barkode generator")
                    }

                    if (showBarcodeGeneratorDialog) {
                        // The image bytes are fetched from Platform each time this branch
                        // recomposes while the dialog is open. The closing callback clears the
                        // flag, which removes the dialog from composition.
                        ScopedReportDialog(report, Platform.getPosReceiptImageBytes()) {
                            showBarcodeGeneratorDialog = false
                        }
                    }
                }
            }
            // The scrollbar shares scrollState with the column and is overlaid at the Box's right
            // edge, so it tracks the same scroll position.
            VerticalScrollbar(
                adapter = rememberScrollbarAdapter(scrollState),
                modifier = Modifier.align(Alignment.CenterEnd),
            )
        }
    }
}
