/*
 * Renders the orientation form field as a full-width dropdown of string labels. The current
 * Orientation's label marks the selection. Picking a label converts it back through
 * Orientation.fromString, then sets, validates and submits the field in one call.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.Orientation
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FieldScope

internal class OrientationContent(
    private val options: List<String>,
) {

    @Composable
    operator fun invoke(state: FieldScope<PrintSettings, Orientation>) {
        // Remembered per state, so the same callback object is passed on each recomposition until
        // the field scope changes.
        val onSelect: (item: String) -> Unit = remember(state) { { item -> selectOption(state, item) } }
        ExposedDropdownMenu(
            items = options,
            modifier = Modifier.fillMaxWidth(),
            selectedItem = state.currentValue.label,
            onSelect = onSelect
        )
    }

    private fun selectOption(state: FieldScope<PrintSettings, Orientation>, item: String) {
        state.setValue(Orientation.fromString(item), validate = true, submit = true)
    }
}
