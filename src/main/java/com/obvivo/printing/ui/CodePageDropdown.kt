package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.CodePage
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FieldScope
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.ui.components.DropdownMenu
import androidx.compose.foundation.layout.fillMaxWidth

/** The "Width" row of the ESC/POS form: the code page dropdown. */
@Composable
internal fun FieldScope<PrintSettings, ESCPosSettings>.fieldWidth() = CodePageDropdown(this).invoke()

/**
 * Dropdown that lets users pick one of the [CodePage] entries.
 */
private class CodePageDropdown(
    private val state: FieldScope<PrintSettings, ESCPosSettings>,
) {
    /**
     * Render the menu over all entries and write the chosen one back into the state.
     */
    @Composable
    operator fun invoke() =
        DropdownMenu(
            items =  CodePage.entries,
            modifier = Modifier.fillMaxWidth().pointerHoverHand(),
            itemToString = CodePage::label,
            selectedItem = state.currentValue.width,
            onItemChange = ::selectCodePage,
        )

    /**
     * Only `width` changes in the copy, set to the picked entry; every other field is kept, and
     * the write asks for validation.
     */
    private fun selectCodePage(codePage: CodePage) {
        state.setValue(state.currentValue.copy(width = codePage), validate = true, submit = true)
    }
}
