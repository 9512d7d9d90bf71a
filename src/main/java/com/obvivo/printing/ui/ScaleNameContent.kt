package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.ScaleMode
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.form.compose.FieldScope
import org.apache.pdfbox.pdmodel.PDDocument

/**
 * Content of the dropdown body to select the scale.
 */
fun ScaleNameContent(names: List<String>, document: PDDocument?): @Composable (FieldScope<PrintSettings, ScaleMode>) -> Unit = { state ->
    // While no document is loaded, a picked scale is dropped and the label keeps the current
    // value.
    ExposedDropdownMenu(
        items = names,
        modifier = Modifier.fillMaxWidth(),
        selectedItem = state.currentValue.label,
        onSelect = { name -> document?.let { state.setValue(ScaleMode.fromName(name), false, true) } },
    )
}
