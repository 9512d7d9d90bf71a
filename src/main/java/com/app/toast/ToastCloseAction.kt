package com.app.toast

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * A click on the close button dismisses this item from queue by its key.
 */
@Composable
fun ToastCloseAction(
    queue: SnackbarQueue,
    scope: BoxScope,
    item: ToastItem,
) = ComposeUtils.CloseButton { queue.dismissItem(item) }

// Dismisses the toast by the item's key.
private fun SnackbarQueue.dismissItem(item: ToastItem) {
    dismiss(item.key)
}
