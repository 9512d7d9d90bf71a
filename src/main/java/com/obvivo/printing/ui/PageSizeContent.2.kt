package com.obvivo.printing.ui

import app.i18n.plural.PluralCatalog
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PaperSize2
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.b.a.d_2
import kotlin.reflect.typeOf

internal class PageSizeContent(
    private val sizeKey: PluralCatalog,
    private val selector: d_2<PrintSettings>,
    private val settings: PrintSettings,
) {

    @Composable
    operator fun invoke(column: ColumnScope) {
        // Rebuilt only when sizeKey changes. Otherwise the same list of every PaperSize entry is
        // reused across recompositions.
        val rollIcon = remember(sizeKey) { PaperSize.entries.toList() }
        val sizeField = selector.a(settings::paperSize)
        selector.a(
            sizeField,
            typeOf<PaperSize>(),
            remember { { value, _ -> value } },
            remember { { value, _ -> value } },
            null,
        ) {
            paperSizeItems(rollIcon = rollIcon)
        }

        // The 5 dp gap is added only while Custom is the selected size.
        if (settings.paperSize == PaperSize.Custom) {
            Spacer(Modifier.height(5.dp))
        }

        // The custom size field is composed whatever size is selected, and both of its lambdas
        // pass the value through unchanged.
        val customField = selector.a(settings::customPaperSize)
        selector.a(
            customField,
            typeOf<PaperSize2>(),
            remember { { value, _ -> value } },
            remember { { value, _ -> value } },
            null,
        ) {
            customSizeFields(column, settings)
        }
    }
}
