/*
 * Composable that shows the button label, the "Cancel" entry looked up through the given catalog.
 */
package com.obvivo.printing.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.i18n.plural.PluralCatalog

private class CancelButtonContent(
    private val strings: PluralCatalog,
) {
    @Composable
    operator fun invoke() {
        Text(strings.translate("Cancel"))
    }
}
