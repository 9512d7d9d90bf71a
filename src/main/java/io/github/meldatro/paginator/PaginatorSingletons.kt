/*
 * Holds four shared composable lambdas for first, previous, next and last page buttons. Each draws
 * a Material3 Icon from the result of i.a, called with an IconDefaults.All image, the current
 * composer and 0, and labels it for accessibility.
 */
package io.github.meldatro.paginator

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import io.github.meldatro.icons.IconDefaults
import io.github.meldatro.table.icons.arrowLeft
import io.github.meldatro.table.icons.arrowRight
import io.github.meldatro.table.icons.skipLeft
import io.github.meldatro.table.icons.skipRight
import org.jetbrains.a.a.i

internal object PaginatorSingletons {
  /**
   * Object-level vals are created once, so every paginator reuses these same lambda instances.
   */
  val firstPageIcon: @Composable () -> Unit = {
    Icon(
      i.a(IconDefaults.All.skipLeft, currentComposer, 0),
      contentDescription = "First"
    )
  }

  val previousPageIcon: @Composable () -> Unit = {
    Icon(
      i.a(IconDefaults.All.arrowLeft, currentComposer, 0),
      contentDescription = "Previous"
    )
  }

  val nextPageIcon: @Composable () -> Unit = {
    Icon(
      i.a(IconDefaults.All.arrowRight, currentComposer, 0),
      contentDescription = "Next"
    )
  }

  /**
   * Same pattern as the other three icons, differing only in image and description.
   */
  val lastPageIcon: @Composable () -> Unit = {
    Icon(
      i.a(IconDefaults.All.skipRight, currentComposer, 0),
      contentDescription = "Last"
    )
  }
}
