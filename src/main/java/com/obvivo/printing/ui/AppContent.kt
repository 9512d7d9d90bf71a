package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.window.ApplicationScope
import com.obvivo.printing.app.AppStatus
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.desktop.DesktopUtils
import com.obvivo.printing.desktop.OperatingSystem
import com.obvivo.printing.desktop.provideI18n
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.license.collectAsState
import com.obvivo.printing.settings.SettingsStore
import org.koin.compose.koinInject

/** The app: its windows, dialogs and tray, in the settings' language and the app theme. */
@Composable
fun ApplicationScope.AppContent(
    printViewModel: PrintViewModel,
    licenseService: LicenseService,
) {
    // The UI shows the settings' language, at start and whenever it changes.
    val settings by koinInject<SettingsStore>().container.stateFlow.collectAsState()
    provideI18n(settings.locale) {
        AppMainContent(printViewModel, this, licenseService, printViewModel.collectAsState())()
    }
}

@Composable
fun AppContent(
    printViewModel: PrintViewModel,
    scope: ApplicationScope,
    licenseService: LicenseService,
    status: State<AppStatus>,
) = with(scope) {
    // Collected as state so each uiState change recomposes the window and dialog flags below.
    val uiState by status

    if(uiState.isMainWindowOpened) {
        MainWindow({ printViewModel.cancel() })
    }

    // dialogs
    if(uiState.isSelectCashDrawer) {
        SelectCashDrawerDialog { printViewModel.closeCashDrawerDialog() }
    }

    // Linux gets its own tray; every other system falls through to the default tray.
    when (DesktopUtils.detectOs()) {
        OperatingSystem.LINUX -> showLinuxTray(printViewModel)
        // other systems use the default tray
        else -> showAppTray(printViewModel)
    }

    showPrintWindows(printViewModel, licenseService)
}
