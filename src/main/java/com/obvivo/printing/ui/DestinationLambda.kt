package com.obvivo.printing.ui

import androidx.compose.b.c.D
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.Printer
import io.github.meldatro.b.a.d_2
import kotlin.reflect.typeOf

private class DestinationLambda(
    private val lazyListState: d_2<PrintSettings>,
    private val printSettings: PrintSettings,
    private val printerState: State<List<Printer>>
) {

    @Composable
    operator fun invoke(
        section: D
    ) {
        val printerItem = PrinterPropertyRef(
            printSettings
        )
        val printerFormat = printerItem

        val printerKey = CashDrawerListContent(printerState)

        // The handle returned here feeds the registration call below, so this lookup must run
        // first.
        val printerInteraction = lazyListState.a(
            printerFormat
        )
        // Here the fifth argument is null, while the custom scale field passes NotNullCheck in
        // that slot.
        lazyListState.a(
            printerInteraction,
            typeOf<Printer>(),
            ItemKeyFunction,
            ItemKeyCopyFunction,
            null,
            printerKey
        )
    }
}
