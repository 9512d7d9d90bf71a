package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.MenuScope
import androidx.compose.ui.window.Tray
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.desktop.Platform
import com.obvivo.printing.desktop.getTranslations

/** The tray icon of Windows and macOS, with the app menu. */
@Composable
fun ApplicationScope.showAppTray(viewModel: PrintViewModel) {
    Tray(icon = Platform.trayIcon, tooltip = Platform.appName, menu = {
        with(AppTrayMenu(viewModel, this@showAppTray)) { invoke() }
    })
}

/** The tray icon of Linux: the same tray (Platform.trayIcon picks its own icon file there). */
@Composable
fun ApplicationScope.showLinuxTray(viewModel: PrintViewModel) {
    showAppTray(viewModel)
}

class AppTrayMenu(
    private val viewModel: PrintViewModel,
    private val scope: ApplicationScope
) {
    @Composable
    operator fun MenuScope.invoke() {
        // The Settings entry calls openSettingsDialog on the view model; both labels are translated on
        // every recomposition.
        Item(getTranslations().translate("Settings"), onClick = { viewModel.openSettingsDialog() })
        Separator()
        // Exit ends the whole application through the ApplicationScope, closing every window, not
        // just this one.
        Item(getTranslations().translate("Exit"), onClick = scope::exitApplication)
    }
}
