package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.obvivo.printing.data.PageFormat2
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.translations
import io.github.meldatro.b.a.d_2
import org.apache.pdfbox.pdmodel.PDDocument

internal class PagesContent(
    private val scope: d_2<PrintSettings>,
    private val settings: PrintSettings,
    private val document: PDDocument,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // labels depend on the current translations, so recompute when they change
        val pageFormats = remember(translations) {
            PageFormat2.entries.map { it.label }
        }
        scope.a(
            settings::pageSpec, PageSpecReference(pageFormats)
        )

        // Remembered so the same requester is passed on every recomposition instead of a new one
        // each time.
        val customRangeFocusRequester = remember { FocusRequester() }

        // The 5dp gap is added only while the Custom format is selected.
        if (settings.pageSpec == PageFormat2.Custom) {
            Spacer(Modifier.height(5.dp))
        }

        // Here this is the ColumnScope receiver of invoke, not the PagesContent instance.
        scope.a(
            settings::customRange, CustomRangeReference(
                document = document,
                scope = this,
                settings = settings,
                focusRequester = customRangeFocusRequester
            )
        )
    }
}
