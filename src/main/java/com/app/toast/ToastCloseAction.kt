package com.app.toast

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * A click on the close button dismisses this item from queue by its title.
 */
@Composable
fun ToastCloseAction(
    queue: SnackbarQueue,
    scope: BoxScope,
    item: ToastItem,
) = ComposeUtils.CloseButton { queue.dispatchSelection(item) }

// Dismisses the toast by the item's title.
private fun SnackbarQueue.dispatchSelection(item: ToastItem) {
    this@dispatchSelection.dismiss(item.title)
}
