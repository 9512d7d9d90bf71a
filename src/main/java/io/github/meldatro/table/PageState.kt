package io.github.meldatro.table

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlin.math.max

/** Paging position of a table: pages are numbered from 1; moves are clamped to 1..pageCount. */
@Stable
class PageState(totalItems: Int, currentPage: Int = 1, private val pageSize: Int = 10) {
    private var total by mutableIntStateOf(totalItems)
    private var page by mutableIntStateOf(currentPage)

    fun currentPage(): Int = page
    fun pageSize(): Int = pageSize
    fun totalItems(): Int = total
    fun pageCount(): Int = (total + pageSize - 1) / pageSize

    fun goToPage(page: Int) {
        this.page = page.coerceIn(1, max(1, pageCount()))
    }

    fun next() = goToPage(page + 1)
    fun previous() = goToPage(page - 1)
}

/** A new state (back on page 1) is made whenever the item count or the page size changes. */
@Composable
fun rememberPaginationState(totalItemCount: Int, pageSize: Int = 10): PageState =
    remember(totalItemCount, pageSize) { PageState(totalItemCount, 1, pageSize) }

@Composable
fun rememberPageState(totalItemCount: Int, pageSize: Int = 10): PageState =
    rememberPaginationState(totalItemCount, pageSize)
