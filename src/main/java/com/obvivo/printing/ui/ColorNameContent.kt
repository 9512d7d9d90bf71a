/*
 * Shows a full-width dropdown of color names as the body of a PrintSettings form field for a
 * ColorSpec value. The current value's label marks the selected entry, and a picked name is turned
 * into a ColorSpec through ColorSpec.fromName.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.ColorSpec
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FieldScope

/**
 * Content of the dropdown body that updates the [colorSpec] for [PrintSettings].
 */
@Composable
fun FieldScope<PrintSettings, ColorSpec>.colorNameContent(names: List<String>) {
    // A choice goes through ColorSpec.fromName, so names holds label strings, as
    // colorOptionContent supplies.
    ExposedDropdownMenu(
        items = names,
        modifier = Modifier.fillMaxWidth(),
        selectedItem = currentValue.label,
        onSelect = { setValue(ColorSpec.fromName(it), false, true) },
    )
}
