package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.MenuScope
import com.obvivo.printing.app.PrintViewModel
import com.obvivo.printing.desktop.translations

class AppTrayMenu(
    private val viewModel: PrintViewModel,
    private val scope: ApplicationScope
) {
    @Composable
    operator fun MenuScope.invoke() {
        // The Settings entry calls startPreview on the view model; both labels are translated on
        // every recomposition.
        Item(translations.translate("Settings"), onClick = { viewModel.startPreview() })
        Separator()
        // Exit ends the whole application through the ApplicationScope, closing every window, not
        // just this one.
        Item(translations.translate("Exit"), onClick = scope::exitApplication)
    }
}
