/*
 * Passes the caller's PageState to Paginator unchanged, as an extension on x.
 */
package com.obvivo.printing.ui

import androidx.compose.b.c.x
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.github.meldatro.table.PageState
import io.github.meldatro.paginator.Paginator

@Composable
internal fun x.PrinterPaginator(pageInfo: PageState) {
    // The modifier is whatever a returns for the bare Modifier and Alignment.CenterEnd.
    Paginator(
        state = pageInfo,
        modifier = a(Modifier, Alignment.CenterEnd)
    )
}
