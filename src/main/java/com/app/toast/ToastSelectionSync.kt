package com.app.toast

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.ToastSelectionSync(
    items: SnackbarQueue,
    visible: VisibleItemsState,
    host: ToastHost,
    index: Int,
) {
    // snapshotFlow emits the first result at once, then only when a re-read result is unequal to
    // the last, so repeated equal snapshots never reach the collector.
    val items_snapshotFlow = snapshotFlow(SnackbarItemsSnapshot(items))
    val uiItems = VisibleSelectionFlow(items_snapshotFlow, visible)
    uiItems.collect(SelectionCollector(items, host, index))
}
