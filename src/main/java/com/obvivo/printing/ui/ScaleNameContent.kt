package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.ScaleOption
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.b.a.a_2
import org.apache.pdfbox.pdmodel.PDDocument

/**
 * Content of the dropdown body to select the scale.
 */
@Composable
fun a_2<ScaleOption>.scaleNameContent(document: PDDocument?, names: List<String>) {
    // While no document is loaded, a picked scale is dropped and the label keeps the current
    // value.
    ExposedDropdownMenu(
        items = names,
        modifier = Modifier.fillMaxWidth(),
        label = a().label,
        onItemSelect = { name -> document?.let { a(ScaleOption.fromName(name), false, true) } },
    )
}
