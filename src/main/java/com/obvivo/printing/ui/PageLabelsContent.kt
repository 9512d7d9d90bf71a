package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.PageFormat2
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import io.github.meldatro.b.a.a_2

class PageLabelsContent(private val pageLabels: List<String>) {

    private fun a_2<PrintSettings, PageFormat2>.insertText(text: String) {
        // The chosen label is parsed back into a PageFormat2 before it is stored.
        a(PageFormat2.parse(text), false, true)
    }

    @Composable
    operator fun invoke(selection: a_2<PrintSettings, PageFormat2>) {
        ExposedDropdownMenu(
            items = pageLabels,
            modifier = Modifier.fillMaxWidth(),
            selected = selection.a().label,
            onSelected = { pageLabel ->
                selection.insertText(pageLabel)
            },
        )
    }
}
