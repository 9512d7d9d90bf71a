/*
 * Draws a pagination row for a PageState: an item-range label, then buttons for first, previous,
 * next and last page. On each composition it reads the current page, page count, item total and
 * page size from the state. From these it derives the range of items shown and enables each button
 * by comparing the current page with 1 and with the page count. Clicks hand all navigation back to
 * the state.
 */
package io.github.meldatro.paginator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.github.meldatro.table.PageState
import io.github.meldatro.icons.IconDefaults
import io.github.meldatro.icons.arrowLeft
import io.github.meldatro.icons.arrowRight
import io.github.meldatro.icons.skipLeft
import io.github.meldatro.icons.skipRight
import kotlin.math.min
import org.jetbrains.compose.resources.painterResource

@Composable
fun Paginator(
    state: PageState,
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically
) {
    Row(
        modifier = modifier,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment
    ) {
        // Page numbers are 1-based here: the first-page button targets 1, and the backward buttons
        // are disabled at page 1.
        val currentPage = state.currentPage()
        val totalPages = state.pageCount()
        val totalItems = state.totalItems()
        val pageSize = state.pageSize()

        // 1-based range of the items shown on the current page, clamped to the item count
        val rangeStart = min((currentPage - 1) * pageSize + 1, totalItems)
        // For page 3, size 10 and 25 items, start is min(21, 25)=21 and end is min(30, 25)=25,
        // giving "21-25 of 25". With 0 items, both clamp to 0, giving "0-0 of 0".
        val rangeEnd = (rangeStart + pageSize - 1).coerceAtMost(totalItems)

        Text(text = "$rangeStart-$rangeEnd of $totalItems")

        // Both backward buttons use the same enabled condition, so they turn on and off together.
        IconButton(
            onClick = { state.goToPage(1) },
            enabled = currentPage > 1
        ) {
            Icon(
                painter = painterResource(IconDefaults.Holder.skipLeft()),
                contentDescription = "Skip to first page"
            )
        }

        IconButton(
            onClick = { state.previous() },
            enabled = currentPage > 1
        ) {
            Icon(
                painter = painterResource(IconDefaults.Holder.arrowLeft()),
                contentDescription = "Previous page"
            )
        }

        // When the current page is at or past the page count, including a count of 0, both forward
        // buttons are disabled.
        IconButton(
            onClick = { state.next() },
            enabled = currentPage < totalPages
        ) {
            Icon(
                painter = painterResource(IconDefaults.Holder.arrowRight()),
                contentDescription = "Next page"
            )
        }

        // The page count itself is passed as the last page number, which fits the 1-based
        // numbering.
        IconButton(
            onClick = { state.goToPage(totalPages) },
            enabled = currentPage < totalPages
        ) {
            Icon(
                painter = painterResource(IconDefaults.Holder.skipRight()),
                contentDescription = "Skip to last page"
            )
        }
    }
}
