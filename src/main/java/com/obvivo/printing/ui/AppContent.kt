package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.window.ApplicationScope
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.desktop.DesktopUtils
import com.obvivo.printing.desktop.OperatingSystem
import com.obvivo.printing.license.LicenseService

@Composable
fun ApplicationScope.AppContent(
    printViewModel: PrintViewModel,
    licenseService: LicenseService,
) {
    // Collected as state so each uiState change recomposes the window and dialog flags below.
    val uiState by printViewModel.uiState.collectAsState()

    if(uiState.isMainWindowOpened) {
        MainWindow({ printViewModel.print() })
    }

    // dialogs
    if(uiState.isSelectCashDrawer) {
        SelectCashDrawerDialog { printViewModel.clearError() }
    }

    // Linux gets its own tray; every other system falls through to the default tray.
    when (DesktopUtils.detectOs()) {
        OperatingSystem.LINUX -> showLinuxTray(printViewModel)
        // other systems use the default tray
        else -> showAppTray(printViewModel)
    }

    showPrintWindows(printViewModel, licenseService)
}
