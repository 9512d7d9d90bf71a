package com.obvivo.printing.ui

import androidx.compose.b.c.D
import androidx.compose.b.c.a
import androidx.compose.b.c.c
import androidx.compose.d.a
import androidx.compose.d.aK
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.ScaleMode
import io.github.meldatro.b.a.a_2

@Composable
internal fun D.ScaleDialog(
    settings: PrintSettings,
    scale: a_2<String>
) {
    // Runs on every new value of the field
    scale.a { _ ->
        if (scale.e()) {
            scale.d()
        }
    }

    // The input is enabled only when the printer scale mode is Custom.
    val isCustomScale = settings.printerScale == ScaleMode.Custom

    // Steps parse the text as a Double and truncate back to Int, so "12.7" steps up to "13". On
    // done, integer text is normalised ("007" becomes "7"), empty text is kept, and any other text
    // reverts to the current value.
    CustomScale(
        isEnabled = isCustomScale,
        displayValue = scale.a(),
        modifier = Modifier
            .a(100.dp)
            .c(40.dp, 40.dp)
            .a(top = 10.dp)
            .onFocusChanged {
                if (!it.hasFocus) {
                    scale.e()
                }
            },
        isError = scale.b(),
        onIncrement = { scale.a(scale.a().toDouble().inc().toInt().toString()) },
        onDecrement = { scale.a(scale.a().toDouble().dec().toInt().toString()) },
        onDone = { str ->
            scale.a(
                str.toIntOrNull()?.toString()
                    ?: if (str.isEmpty()) str else scale.a()
            )
        }
    )

    if (scale.b()) {
        // The !! requires scale.c() to be non-null whenever scale.b() is true.
        a(
            scale.c()!!,
            color = aK.a.w
        )
    }
}
