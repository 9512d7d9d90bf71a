/*
 * Holds the view model, application scope, licence service and status state, and when invoked
 * inside composition draws AppContent wrapped in AppTheme, passing all four through unchanged.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.window.ApplicationScope
import com.obvivo.printing.app.AppStatus
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.license.LicenseService
import com.obvivo.printing.ui.theme.AppTheme

class AppMainContent(
    private val viewModel: PrintViewModel,
    private val scope: ApplicationScope,
    private val license: LicenseService,
    private val status: State<AppStatus>
) {
    @Composable
    operator fun invoke() {
        AppTheme {
            AppContent(viewModel, scope, license, status)
        }
    }
}
