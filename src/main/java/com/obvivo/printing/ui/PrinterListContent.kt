/*
 * Draws a printer picker for one form field. The dropdown lists the printers in the items state
 * and shows each one by name. Picking a printer writes it back into the field and asks for a
 * submit. A lazy watcher also submits, but only after validate() passes. An error line under the
 * dropdown appears while the field has an error.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FieldScope

/**
 * items stays a State and is passed to readItems each time content composes, so changes to the
 * list reach the dropdown.
 */
internal class PrinterListContent(
    private val items: State<List<Printer>>,
) {
    val content: @Composable (FieldScope<PrintSettings, Printer>) -> Unit = { selection ->
        selection.watchLazily { if (selection.validate()) selection.submit() }

        ExposedDropdownMenu(
            items = readItems(items),
            modifier = Modifier.widthIn(min = 250.dp).pointerHoverHand(),
            itemToString = { it.name },
            itemContent = ComposableSingletonsDialog.printerItem,
            selectedItem = selection.currentValue,
            onSelect = { selection.setValue(it, submit = true) },
        )

        if (selection.hasError) {
            // The `!!` assumes errorMessage is non-null whenever hasError is true; otherwise this throws.
            Text(selection.errorMessage!!, color = MaterialTheme.colorScheme.error)
        }
    }
}
