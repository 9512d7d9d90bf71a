package io.github.meldatro.table

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import io.github.meldatro.table.components.Divider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TableCell internal constructor(
    internal val modifier: Modifier,
    internal val alignment: Alignment,
    internal val content: @Composable BoxScope.() -> Unit,
)

/** Header of a table: one [column] per column, and an optional background behind the header row. */
class ColumnScope internal constructor() {
    internal val columns = mutableListOf<TableCell>()
    internal var background: (@Composable () -> Unit)? = null

    fun column(
        modifier: Modifier = Modifier,
        contentAlignment: Alignment = Alignment.CenterStart,
        content: @Composable BoxScope.() -> Unit,
    ) {
        columns += TableCell(modifier, contentAlignment, content)
    }

    fun headerBackground(content: @Composable () -> Unit) {
        background = content
    }
}

/** One table row: its cells, in column order. */
class RowScope internal constructor() {
    internal val cells = mutableListOf<TableCell>()

    fun cell(
        modifier: Modifier = Modifier,
        contentAlignment: Alignment = Alignment.CenterStart,
        content: @Composable BoxScope.() -> Unit,
    ) {
        cells += TableCell(modifier, contentAlignment, content)
    }
}

/** The body of a table: one [row] call per row. */
class CellScope internal constructor() {
    internal val rows = mutableListOf<RowScope>()

    fun row(content: RowScope.() -> Unit) {
        rows += RowScope().apply(content)
    }
}

@Composable
private fun TableCell.Draw(padding: PaddingValues, measureOnly: Boolean = false) {
    // The copy composed only to find the column widths is never placed; it is kept out of semantics.
    val base = if (measureOnly) Modifier.clearAndSetSemantics {} else Modifier
    Box(base.then(modifier).padding(padding), contentAlignment = alignment, content = content)
}

/**
 * A table whose columns are as wide as their widest cell, scaled together to the width offered.
 * Each row is as high as its highest cell; a divider follows the header and every row, and the
 * footer spans the table's width below the last row.
 */
@Composable
fun DataTable(
    columns: ColumnScope.() -> Unit,
    modifier: Modifier = Modifier,
    cellPadding: PaddingValues = PaddingValues(horizontal = 8.dp, vertical = 5.dp),
    divider: (@Composable (Int) -> Unit)? = { Divider() },
    footer: (@Composable BoxScope.() -> Unit)? = null,
    rows: CellScope.() -> Unit,
) {
    val header = ColumnScope().apply(columns)
    val grid = listOf(header.columns) + CellScope().apply(rows).rows.map { it.cells }
    SubcomposeLayout(modifier) { constraints ->
        val count = grid.maxOf { it.size }
        val widths = IntArray(count)
        val loose = Constraints(maxWidth = constraints.maxWidth)
        grid.forEachIndexed { r, cells ->
            cells.forEachIndexed { c, cell ->
                val width = subcompose("w$r,$c") { cell.Draw(cellPadding, measureOnly = true) }.maxOfOrNull { it.measure(loose).width } ?: 0
                widths[c] = maxOf(widths[c], width)
            }
        }
        val natural = widths.sum()
        if (constraints.hasBoundedWidth && natural > 0) {
            // Room to spare is shared out in proportion; a table too wide gives up width from its widest
            // columns only, down to a common cap, so narrower columns keep their cells on one line.
            var cap = widths.max()
            while (widths.sumOf { minOf(it, cap) } > constraints.maxWidth) cap--
            for (c in widths.indices) widths[c] = if (natural > constraints.maxWidth) minOf(widths[c], cap) else widths[c] * constraints.maxWidth / natural
            widths[count - 1] += constraints.maxWidth - widths.sum()
        }
        val tableWidth = widths.sum()

        val placed = mutableListOf<Triple<Placeable, Int, Int>>()
        var y = 0
        grid.forEachIndexed { r, cells ->
            val measurables = cells.mapIndexed { c, cell -> subcompose("c$r,$c") { cell.Draw(cellPadding) } }
            val height = measurables.mapIndexed { c, m -> m.maxOfOrNull { it.minIntrinsicHeight(widths[c]) } ?: 0 }
                .maxOrNull() ?: 0
            if (r == 0) header.background?.let { background ->
                subcompose("background") { background() }
                    .forEach { placed += Triple(it.measure(Constraints.fixed(tableWidth, height)), 0, y) }
            }
            var x = 0
            measurables.forEachIndexed { c, m ->
                m.forEach { placed += Triple(it.measure(Constraints.fixed(widths[c], height)), x, y) }
                x += widths[c]
            }
            y += height
            divider?.let { line ->
                subcompose("d$r") { line(r) }.forEach {
                    val p = it.measure(Constraints(maxWidth = tableWidth))
                    placed += Triple(p, 0, y)
                    y += p.height
                }
            }
        }
        footer?.let { content ->
            subcompose("footer") { Box(Modifier.fillMaxWidth(), content = content) }.forEach {
                val p = it.measure(Constraints(maxWidth = tableWidth))
                placed += Triple(p, 0, y)
                y += p.height
            }
        }
        layout(tableWidth, y) { placed.forEach { (p, px, py) -> p.place(px, py) } }
    }
}

/** A [DataTable] showing one page of records, loaded by [loadPage] whenever the page changes. */
@Composable
fun <T> DataTable(
    columns: ColumnScope.() -> Unit,
    pageState: PageState,
    loadPage: suspend (pageState: PageState) -> List<T>,
    coroutineContext: CoroutineContext = Dispatchers.Default,
    modifier: Modifier = Modifier,
    cellPadding: PaddingValues = PaddingValues(horizontal = 8.dp, vertical = 5.dp),
    divider: (@Composable (Int) -> Unit)? = { Divider() },
    paginator: (@Composable BoxScope.() -> Unit)? = null,
    cell: CellScope.(T) -> Unit,
) {
    var records by remember { mutableStateOf(emptyList<T>()) }
    LaunchedEffect(pageState, pageState.totalItems(), pageState.pageSize(), pageState.currentPage()) {
        records = withContext(coroutineContext) { loadPage(pageState) }
    }
    DataTable(columns, modifier, cellPadding, divider, paginator) { records.forEach { cell(it) } }
}
