package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.window.FrameWindowScope
import c.a.a.b.c.a
import com.obvivo.printing.app.AppStatus
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.license.LicenseStatus
import com.obvivo.printing.ui.components.ToFrontable

class MainWindowContent(
    private val viewModel: PrintViewModel,
    private val license: LicenseService,
    private val licenseStatus: LicenseStatus?,
    private val status: State<AppStatus>
) {
    @Composable
    operator fun FrameWindowScope.invoke() {
        ToFrontable(busy = viewModel.busy)

        // Tab host starting on MainTab
        a(MainTab) {
            // licenseStatus is fixed when this object is built and may be null; it is not re-read
            // from license.
            MainWindowBody(viewModel, license, licenseStatus)
        }

        // Reading status.value here makes this composable recompose, showing or dropping the
        // dialog whenever the flag changes.
        if (status.value.isSettingsDialogOpened) {
            SettingsDialog(onCloseRequest = { viewModel.resetState() })
        }
    }
}
