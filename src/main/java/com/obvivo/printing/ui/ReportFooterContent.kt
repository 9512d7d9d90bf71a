package com.obvivo.printing.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.i18n.plural.PluralCatalog

/** The label of the report dialog's Save button. */
internal class ReportFooterContent(private val resources: PluralCatalog) {
    @Composable
    operator fun invoke(scope: RowScope) {
            // "Save" is the catalog lookup key.
            Text(resources.translate("Save"))
    }
}
