package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.ColorSpec
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.b.a.a_2

/**
 * Content of the dropdown body that updates the [colorSpec] for [PrintSettings].
 */
@Composable
fun a_2<ColorSpec>.colorNameContent(names: List<String>) {
    // The picked item is handed to ColorSpec.fromName, so names must hold labels that fromName can
    // resolve.
    ExposedDropdownMenu(
        items = names,
        modifier = Modifier.fillMaxWidth(),
        label = a().label,
        onItemSelect = { a(ColorSpec.fromName(it), false, true) },
    )
}
