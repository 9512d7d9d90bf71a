/*
 * Renders the paper-size form field as a full-width dropdown of PaperSize entries, each labelled
 * by its label and drawn with a shared item composable. Choosing an entry sets it on the field,
 * validating and submitting in one call. The callback is remembered per field scope, so it stays
 * the same across recompositions.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FieldScope

internal class PaperSizeListContent(
    private val options: List<PaperSize>,
) {

    @Composable
    operator fun invoke(state: FieldScope<PrintSettings, PaperSize>) {
        val onSelect: (item: PaperSize) -> Unit = remember(state) { { item -> selectItem(state, item) } }
        ExposedDropdownMenu(
            items = options,
            modifier = Modifier.fillMaxWidth(),
            itemToString = { it.label },
            itemContent = ComposableSingletonsDialog.paperSizeItem,
            selectedItem = state.currentValue,
            onSelect = onSelect
        )
    }

    private fun selectItem(state: FieldScope<PrintSettings, PaperSize>, item: PaperSize) {
        state.setValue(item, validate = true, submit = true)
    }
}
