package com.obvivo.printing.ui

import androidx.compose.b.c.a
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.b.a.a_2

class PagesPerSheetContent(
    private val options: List<Int>,
) {
    @Composable
    operator fun invoke(state: a_2<PrintSettings, Int>) {
        // Options and selection are shown as strings, and onSelect parses them back with toInt.
        // Each option must therefore round-trip through toString.
        ExposedDropdownMenu(
            options = options.map { it.toString() },
            modifier = Modifier.a(),
            selected = state.a().toString(),
            onSelect = {
                state.a(it.toInt(), validate = true)
            },
        )
    }
}
