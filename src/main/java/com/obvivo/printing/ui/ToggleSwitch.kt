package com.obvivo.printing.ui

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import com.obvivo.printing.data.ESCPosSettings
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.pointerHoverHand

private class ToggleSwitch(
    private val state: io.github.meldatro.b.a.a_2<PrintSettings, ESCPosSettings>,
) {

    /**
     * The switch is drawn at 80% size and shows the current `cutPaper` flag.
     */
    @Composable
    operator fun invoke(scope: androidx.compose.b.c.D) =
        Switch(
            checked = state.a().cutPaper,
            onCheckedChange = ::setBooleanOption,
            modifier = pointerHoverHand(Modifier.scale(0.8f)),
        )
    /**
     * Writes only `cutPaper`, with validation.
     */
    private fun setBooleanOption(value: Boolean) {
        state.a(state.a().copy(cutPaper = value), validate = true)
    }

}
