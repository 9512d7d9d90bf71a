package com.obvivo.printing.ui

import androidx.compose.b.c.x
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.github.meldatro.a.D
import io.github.meldatro.paginator.k

@Composable
internal fun x.PrinterPaginator(pageInfo: D) {
    // Alignment.CenterEnd centres the paginator vertically against the end edge, not in the
    // middle.
    k.a(
        state = pageInfo,
        modifier = a(Modifier, Alignment.CenterEnd)
    )
}
