package com.obvivo.printing.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.ui.components.DropdownMenu

/**
 * Offers only 203 and 300; the stored value is passed as the selection even when it is neither.
 */
private class DpiSelector(
    private val state: io.github.meldatro.b.a.a_2<PrintSettings, ESCPosSettings>,
) {
    /** Render and manage the DPI dropdown. */
    @Composable
    operator fun invoke(scope: androidx.compose.b.c.D) =
        DropdownMenu(
            items = listOf(203, 300),
            modifier = pointerHoverHand(Modifier.fillMaxWidth()),
            selectedItem = state.a().dpi,
            onItemChange = ::setDpi,
        )

    private fun setDpi(dpi: Int) {
        state.a(state.a().copy(dpi = dpi), validate = true)
    }
}
