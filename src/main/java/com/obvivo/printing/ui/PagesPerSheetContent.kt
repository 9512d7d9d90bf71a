/*
 * Binds the pages-per-sheet setting of the print form to a dropdown. PagesPerSheetContent
 * registers a field for pagesPerSheet on the form scope and passes its field state to
 * PagesPerSheetDropdown. The dropdown shows the options as strings and writes the chosen one back
 * as an Int.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.form.compose.FieldScope
import io.github.meldatro.form.compose.FormScope

internal class PagesPerSheetContent(
    private val scope: FormScope<PrintSettings>,
    private val settings: PrintSettings,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Remembered with no keys, so the list is built once; each entry must stay an integer,
        // because onSelect parses the chosen string back with toInt.
        val options = remember { listOf(1, 2, 4, 6, 9, 16) }
        scope.field(settings::pagesPerSheet) { PagesPerSheetDropdown(options).invoke(it) }
    }
}

class PagesPerSheetDropdown(
    private val options: List<Int>,
) {
    @Composable
    operator fun invoke(state: FieldScope<PrintSettings, Int>) {
        ExposedDropdownMenu(
            items = options.map { it.toString() },
            modifier = Modifier.fillMaxWidth(),
            selectedItem = state.currentValue.toString(),
            onSelect = {
                state.setValue(it.toInt(), validate = true, submit = true)
            },
        )
    }
}
