package com.obvivo.printing.ui

import androidx.compose.b.c.aC
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.b.a.a_2

/**
 * The printer list is held as State, so reading it inside content recomposes the dropdown when the
 * list changes.
 */
internal class CashDrawerListContent(
    private val items: State<List<Printer>>,
) {
    val content: @Composable (a_2<Printer>) -> Unit = { selection ->
        selection.a { if (selection.e()) selection.d() }

        ExposedDropdownMenu(
            items = items.readItems(),
            modifier = aC.a(Modifier, 250.dp.value, 0f, 2).pointerHoverHand(),
            itemName = { it.name },
            itemContent = DialogSingletons.itemLambda,
            selected = selection.a(),
            onItemSelected = { a_2.a(selection, it, false, true, 2) },
        )

        if (selection.b()) {
            // The `!!` assumes c() is non-null whenever b() is true; otherwise this throws.
            Text(selection.c()!!, color = MaterialTheme.colorScheme.w())
        }
    }
}
