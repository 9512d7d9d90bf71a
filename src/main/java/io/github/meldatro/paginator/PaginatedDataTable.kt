/*
 * Exposes a generic composable table that forwards every argument unchanged to DataTable and
 * supplies defaults: page loading on Dispatchers.Default, 8 dp horizontal and 5 dp vertical cell
 * padding, the shared divider, and a Paginator aligned to the centre end of its box.
 */
package io.github.meldatro.paginator

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.meldatro.table.CellScope
import io.github.meldatro.table.ColumnScope
import io.github.meldatro.table.DataTable
import io.github.meldatro.table.PageState
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * pageState goes both to DataTable and to the default paginator, so both use one state; loadPage
 * suspends and returns that page's rows.
 */
@Composable
fun <T> PaginatedDataTable(
  columns: ColumnScope.() -> Unit,
  pageState: PageState,
  loadPage: suspend (pageState: PageState) -> List<T>,
  coroutineContext: CoroutineContext = Dispatchers.Default,
  modifier: Modifier = Modifier,
  cellPadding: PaddingValues = PaddingValues(horizontal = 8.dp, vertical = 5.dp),
  divider: @Composable (Int) -> Unit = PaginatedDataTableSingletons.divider,
  paginator: @Composable BoxScope.() -> Unit = { Paginator(pageState, Modifier.align(Alignment.CenterEnd)) },
  cell: (CellScope.(T) -> Unit),
) {
  DataTable(
    columns = columns,
    pageState = pageState,
    loadPage = loadPage,
    coroutineContext = coroutineContext,
    modifier = modifier,
    cellPadding = cellPadding,
    divider = divider,
    paginator = paginator,
    cell = cell,
  )
}
