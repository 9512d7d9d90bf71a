package com.obvivo.printing.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.SizeMM
import io.github.meldatro.b.a.a_2

internal class PageSizeContent(
    private val columnScope: ColumnScope,
    private val settings: PrintSettings,
) : @Composable (a_2<SizeMM>) -> Unit {

    @Composable
    override fun invoke(state: a_2<SizeMM>) {
        state.a { size -> onCustomSizeChange(state, size) }
        columnScope.AnimatedVisibility(
            visible = settings.paperSize == PaperSize.Custom,
            content = CustomSizeContent(state)
        )
        if (state.b()) {
            // The !! throws if c() is null here, so this relies on c() being non-null whenever b()
            // is true.
            val message = state.c()!!
            Text(message, color = MaterialTheme.colorScheme.error)
        }
    }

    private fun onCustomSizeChange(state: a_2<SizeMM>, size: SizeMM) {
        if (state.e()) {
            state.d()
        }
    }
}
