package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.b.a.d_2

internal class PagesPerSheetContent(
    private val scope: d_2<PrintSettings>,
    private val settings: PrintSettings,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // The choices are fixed, so the list is built once rather than on every recomposition.
        val options = remember { listOf(1, 2, 4, 6, 9, 16) }
        scope.a(settings::pagesPerSheet, PagesPerSheetReference(options))
    }
}
