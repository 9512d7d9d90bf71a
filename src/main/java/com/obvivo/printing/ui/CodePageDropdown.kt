package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.CodePage
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.ui.components.DropdownMenu
import androidx.compose.foundation.layout.fillMaxWidth

/**
 * Dropdown that lets users pick one of the [CodePage] entries.
 */
private class CodePageDropdown(
    private val state: io.github.meldatro.b.a.a_2<PrintSettings, ESCPosSettings>,
) {
    /**
     * Render the menu over all entries and write the chosen one back into the state.
     */
    @Composable
    operator fun invoke(scope: androidx.compose.b.c.D) =
        DropdownMenu(
            items =  CodePage.entries,
            modifier = pointerHoverHand(Modifier.fillMaxWidth()),
            selectedItemString = CodePage::me,
            selectedItem = state.a().width,
            onItemChange = ::selectCodePage,
        )

    /**
     * Only `width` changes in the copy, set to the picked entry; every other field is kept, and
     * the write asks for validation.
     */
    private fun selectCodePage(codePage: CodePage) {
        state.a(state.a().copy(width = codePage), validate = true)
    }
}
