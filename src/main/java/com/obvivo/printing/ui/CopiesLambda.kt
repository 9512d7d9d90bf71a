package com.obvivo.printing.ui

import androidx.compose.b.c.D
import androidx.compose.runtime.Composable
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.b.a.d_2
import kotlin.reflect.typeOf

private class CopiesLambda(
    private val lazyListState: d_2<PrintSettings>,
    private val printSettings: PrintSettings
) {

    @Composable
    operator fun invoke(
        section: D
    ) {
        val copiesItem = CopiesReference(
            printSettings
        )
        val smartDebounceSettings = copiesItem

        val copiesInteraction = ComposableSingletonsDialog.instance.counterLambda

        // The returned handle is consumed by the next call, so these two calls must stay in this
        // order.
        val copiesState = lazyListState.a(
            smartDebounceSettings
        )
        lazyListState.a(
            copiesState,
            typeOf<Int>(),
            PassThroughSlot.instance,
            PassThroughCell.instance,
            null,
            copiesInteraction
        )
    }
}
