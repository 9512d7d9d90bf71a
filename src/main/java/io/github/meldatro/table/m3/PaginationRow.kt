package io.github.meldatro.table.m3

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.github.meldatro.paginator.Paginator
import io.github.meldatro.table.PageState

/** The table footer: the [Paginator], at the end of the footer's width. */
@Composable
fun BoxScope.PaginationRow(state: PageState) {
    Paginator(state, Modifier.align(Alignment.CenterEnd))
}
