/*
 * Builds the main desktop window. MainWindow takes the view model, licence service and settings
 * store from Koin and collects the view model and the settings as Compose state. It then opens a
 * Window whose content is a MainWindowContent. That content hands the window and viewModel.busy to
 * ToFrontable, hosts MainWindowBody in a TabNavigator started on MainTab, and shows SettingsDialog
 * while the status says it is open. The settings button opens the dialog through
 * openSettingsDialog and dismissing it calls closeSettingsDialog, so the dialog's visibility lives
 * in the view model's status.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabNavigator
import cafe.adriel.voyager.navigator.tab.TabOptions
import com.obvivo.printing.app.AppStatus
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.license.LicenseStatus
import com.obvivo.printing.license.collectAsState
import com.obvivo.printing.settings.SettingsStore
import com.obvivo.printing.ui.components.ToFrontable
import org.koin.compose.koinInject

/** The main window; closing it calls [onCloseRequest]. */
@Composable
fun MainWindow(onCloseRequest: () -> Unit) {
    val viewModel = koinInject<PrintViewModel>()
    val license = koinInject<LicenseService>()
    // Kept as a State and read only inside MainWindowContent, so status changes recompose the
    // dialog check there.
    val status = viewModel.collectAsState()
    // Delegated with by, so a new settings value recomposes MainWindow and passes the new
    // licenseStatus down.
    val settings by koinInject<SettingsStore>().collectAsState()
    Window(onCloseRequest = onCloseRequest, title = Platform.appName, icon = Platform.getLogoIcon()) {
        // with makes the Window's FrameWindowScope the receiver that MainWindowContent.invoke
        // requires.
        with(MainWindowContent(viewModel, license, settings.licenseStatus, status)) { invoke() }
    }
}

/** The one tab of the main window; the window draws [MainWindowBody] in its navigator. */
object MainTab : Tab {
    override val options: TabOptions
        @Composable
        get() = TabOptions(0u, Platform.appName)

    /**
     * Left empty because the navigator's content lambda draws MainWindowBody directly rather than
     * through the tab.
     */
    @Composable
    override fun Content() {
    }
}

/**
 * The main window's page: the settings button (it opens the settings window), the licence error
 * if there is one, and Close.
 */
@Composable
fun MainWindowBody(viewModel: PrintViewModel, license: LicenseService, licenseStatus: LicenseStatus?) {
    Column(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { viewModel.openSettingsDialog() }, modifier = Modifier.pointerHoverHand(),
                content = ComposableSingletonsApp.settingsIcon)
            Text(Platform.appName, style = MaterialTheme.typography.titleLarge)
        }
        // A null licenseStatus draws no licence error at all.
        if (licenseStatus != null) {
            LicenseError(licenseStatus)
        }
        // weight(1f) gives this row the column's leftover height, and Alignment.Bottom with
        // Arrangement.End puts Close in the bottom right corner.
        Row(Modifier.fillMaxWidth().weight(1f), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Bottom) {
            // Close calls cancel on the view model, not the window's onCloseRequest.
            OutlinedButton(onClick = { viewModel.cancel() }, modifier = Modifier.pointerHoverHand(),
                content = ComposableSingletonsApp.closeLabel)
        }
    }
}

class MainWindowContent(
    private val viewModel: PrintViewModel,
    private val license: LicenseService,
    private val licenseStatus: LicenseStatus?,
    private val status: State<AppStatus>
) {
    @Composable
    operator fun FrameWindowScope.invoke() {
        ToFrontable(this, viewModel.busy)

        // Tab host starting on MainTab
        TabNavigator(MainTab) {
            MainWindowBody(viewModel, license, licenseStatus)
        }

        // Reading status.value here makes this scope recompose on status changes, so the dialog
        // appears and disappears with isSettingsDialogOpened.
        if (status.value.isSettingsDialogOpened) {
            SettingsDialog(onDismiss = { viewModel.closeSettingsDialog() })
        }
    }
}
