package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.b.a.a_2

internal class PaperSizeListContent(
    private val options: List<PaperSize>,
) : @Composable (a_2<PaperSize>) -> Unit {

    @Composable
    override fun invoke(state: a_2<PaperSize>) {
        // Keyed on state, so the callback is rebuilt only when state changes, not on every
        // recomposition.
        val onSelect: (item: PaperSize) -> Unit = remember(state) { { item -> selectItem(state, item) } }
        ExposedDropdownMenu(
            options = options,
            modifier = Modifier.fillMaxWidth(),
            itemContent = { item, _ -> Text(item.toString()) },
            text = state.a(),
            onSelect = onSelect
        )
    }

    private fun selectItem(state: a_2<PaperSize>, item: PaperSize) {
        state.a(item, validate = true)
    }
}
