/*
 * Checks that PaginatedDataTable asks loadPage for the next page and shows only its rows and its
 * range label. The pagination state holds the row count and page size, and the table calls
 * loadPage whenever the page changes.
 */
package io.github.meldatro.table

import androidx.compose.material3.Text
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import io.github.meldatro.paginator.PaginatedDataTable
import kotlin.test.Test

@OptIn(ExperimentalTestApi::class)
class PaginatedDataTableTest {
    @Test
    fun nextPageShowsTheSecondPageOfRows() = runComposeUiTest {
        val rows = (1..12).map { "row $it" }
        setContent {
            val state = rememberPaginationState(rows.size, pageSize = 5)
            PaginatedDataTable(
                columns = { column { Text("Name") } },
                pageState = state,
                loadPage = { rows.drop((it.currentPage() - 1) * it.pageSize()).take(it.pageSize()) },
            ) { row { cell { Text(it) } } }
        }
        // The first page is loaded asynchronously, so the test waits for it before clicking.
        waitUntil { onAllNodesWithText("row 1").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription("Next page").performClick()
        waitUntil { onAllNodesWithText("row 6").fetchSemanticsNodes().isNotEmpty() }
        (6..10).forEach { onNodeWithText("row $it").assertExists() }
        onNodeWithText("row 5").assertDoesNotExist()
        onNodeWithText("row 11").assertDoesNotExist()
        // With page 2 of 5 rows out of 12, the label reads "6-10 of 12".
        onNodeWithText("6-10 of 12").assertExists()
    }
}
