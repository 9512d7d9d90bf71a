/*
 * Shows the given page labels in a dropdown bound to a PrintSettings form field. The selected item
 * is the field's current PageFormat label, and choosing a label parses it back into a PageFormat
 * before writing it to the field.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.PageFormat
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.form.compose.FieldScope

class PageLabelsContent(private val pageLabels: List<String>) {

    private fun FieldScope<PrintSettings, PageFormat>.selectLabel(text: String) {
        // The chosen label is parsed back into a PageFormat before it is stored.
        setValue(PageFormat.parse(text), false, true)
    }

    @Composable
    operator fun invoke(selection: FieldScope<PrintSettings, PageFormat>) {
        ExposedDropdownMenu(
            items = pageLabels,
            modifier = Modifier.fillMaxWidth(),
            selectedItem = selection.currentValue.label,
            onSelect = { pageLabel ->
                selection.selectLabel(pageLabel)
            },
        )
    }
}
