package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvivo.printing.desktop.translationLocal
import com.obvivo.printing.data.Orientation
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.b.a.d_2
import kotlin.reflect.typeOf

internal class OrientationOptions(
    private val selector: d_2<PrintSettings>,
    private val settings: PrintSettings,
) {

    @Composable
    operator fun invoke(column: ColumnScope) {
        // Labels depend on the current language, so they are rebuilt when it changes
        val orientations = remember(translationLocal.current) {
            // The labels keep the declaration order of Orientation.entries.
            Orientation.entries.map { it.label }
        }
        val field = selector.a(settings::orientation)
        selector.a(
            field,
            typeOf<Orientation>(),
            remember { { value, _ -> value } },
            remember { { value, _ -> value } },
            null,
        ) {
            optionsItems(optionsItems = orientations)
        }
    }
}
