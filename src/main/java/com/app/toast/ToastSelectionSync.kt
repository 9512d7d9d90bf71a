package com.app.toast

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

suspend fun CoroutineScope.ToastSelectionSync(
    items: SnackbarQueue,
    visible: VisibleItemsState,
    maxVisible: Int,
) {
    // snapshotFlow emits the first result at once, then only when a re-read result is unequal to
    // the last, so repeated equal snapshots never reach the collector.
    val snapshots = snapshotFlow(SnackbarItemsSnapshot(items))
    val visibleIndexFlow = VisibleSelectionFlow(snapshots, visible)
    visibleIndexFlow.collect(SelectionCollector(items, maxVisible))
}

/** What the sync watches: each toast and its state. */
class SnackbarItemsSnapshot(private val items: SnackbarQueue) : () -> List<Any> {
    override fun invoke(): List<Any> = items.getItems().map { listOf(it.item, it.visibility) }
}

/** Each change of the toasts becomes the indices of the toasts on screen. */
class VisibleSelectionFlow(private val upstream: Flow<List<Any>>, private val visible: VisibleItemsState) : Flow<List<Int>> {
    override suspend fun collect(collector: FlowCollector<List<Int>>) {
        upstream.collect { collector.emit(visible.visibleIndices) }
    }
}

/**
 * The timers of the front [maxVisible] toasts run; those of visible toasts further back wait, so a
 * toast is not dismissed before it has been seen.
 */
class SelectionCollector(private val items: SnackbarQueue, private val maxVisible: Int) : FlowCollector<List<Int>> {
    override suspend fun emit(value: List<Int>) {
        val front = value.takeLast(maxVisible)
        items.getItems().toList().forEachIndexed { index, source ->
            if (!source.isVisible()) return@forEachIndexed
            if (index in front) items.resumeAutoDismiss(source.item.key) else items.cancelAutoDismiss(source.item.key)
        }
    }
}
