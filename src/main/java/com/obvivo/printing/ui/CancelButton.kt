package com.obvivo.printing.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.i18n.plural.PluralCatalog

@Composable
fun RowScope.CancelButtonLabel(i18n: PluralCatalog) {
    // Label text passes through i18n.translate like the other button labels.
    Text(i18n.translate("Cancel"))
}
