/*
 * Holds one shared default divider lambda that ignores its index and draws Divider.
 */
package io.github.meldatro.paginator

import androidx.compose.runtime.Composable
import io.github.meldatro.table.components.Divider

internal object PaginatedDataTableSingletons {
  val divider: @Composable (Int) -> Unit = { i: Int ->
    Divider()
  }
}
