package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.Orientation
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.b.a.a_2

internal class OrientationContent(
    private val options: List<String>,
) : @Composable (a_2<Orientation>) -> Unit {

    @Composable
    override fun invoke(state: a_2<Orientation>) {
        // Keyed on state, so the same callback survives recompositions and is rebuilt only when a
        // different state is passed in.
        val onSelect: (item: String) -> Unit = remember(state) { { item -> selectOption(state, item) } }
        ExposedDropdownMenu(
            options = options,
            modifier = Modifier.fillMaxWidth(),
            text = state.a().label,
            onSelect = onSelect
        )
    }

    private fun selectOption(state: a_2<Orientation>, item: String) {
        // The dropdown reports a label string, so it is mapped back to an Orientation before being
        // handed on with validate = true.
        state.a(Orientation.fromString(item), validate = true)
    }
}
