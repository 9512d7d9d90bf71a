package com.app.toast

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshotFlow
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Stable
class SnackbarQueue(
    private val scope: CoroutineScope,
    private var onDismissed: ((ToastItem) -> Unit)?
) {
    private val items = mutableStateListOf<DataSource>()
    private val timers = mutableMapOf<Any, Job>()

    /**
     * Replaces the callback invoked when an item is removed.
     */
    fun setOnDismissed(onDismissed: ((ToastItem) -> Unit)?) {
        this.onDismissed = onDismissed
    }

    /**
     * Adds an item for [id], or replaces the one already shown under that id, and starts its auto-dismiss timer.
     */
    fun show(
        text: Any,
        id: Any = ThemeDefaults.defaultId(),
        subtitle: Any? = null,
        icon: Any? = null,
        options: ItemOptions = ItemOptions.Normal,
        duration: Duration = DefaultSettings.defaultDuration()
    ): ToastItem {
        // The id is stored in the item's key field, and every lookup in this class matches on
        // that field.
        val newItem = ToastItem(
            message = text,
            key = id,
            subtitle = subtitle,
            icon = icon,
            type = options,
            duration = duration
        )

        val existingIndex = items.indexOfFirst { it.item.key == newItem.key }
        if (existingIndex != -1) {
            val old = items[existingIndex]
            val updated = old.copy(
                item = newItem,
                visibility = VisibilityState.Visible
            )
            items[existingIndex] = updated
            // A replacement passes on the elapsed time already stored for that id, so re-showing
            // does not reset it to zero.
            scheduleAutoDismiss(newItem, updated.elapsed)
        } else {
            val newSource = DataSource(
                item = newItem
            )
            items += newSource
            scheduleAutoDismiss(newItem, kotlin.time.Duration.ZERO)
        }
        return newItem
    }

    /**
     * Marks the item as dismissing if it allows it and cancels its timer.
     */
    fun dismiss(key: Any) {
        val index = items.indexOfFirst { it.item.key == key }
        if (index != -1) {
            val current = items[index]
            val updated =
                if (current.isVisible()) {
                    current.copy(
                        visibility = VisibilityState.Dismissing,
                    )
                } else {
                    current
                }

            if (updated != current) items[index] = updated
        }
        timers[key]?.cancel()
    }

    /**
     * Starts a timer that marks the item as dismissing once its duration has elapsed;
     * the elapsed time is written back to the item when the timer completes.
     */
    private fun scheduleAutoDismiss(
        item: ToastItem,
        initialElapsed: Duration
    ) {
        val key = item.key
        // This keeps at most one running timer per key.
        timers[key]?.cancel()

        // This is shared with the completion handler, which writes it back on finish or cancel.
        // Only whole delays that have completed are counted.
        var elapsed = initialElapsed
        val job =
            scope.launch {
                var delayDuration = item.duration
                // Only the part of the duration not yet shown is waited.
                delayDuration -= initialElapsed
                while (isActive) {
                    delay(delayDuration)
                    elapsed += delayDuration

                    // The duration is read again on each pass, so a replacement shown under the
                    // same key takes effect. For example, with a first delay of 4s and a latest
                    // duration of 10s, the next delay is 6s, after which the timer stops at 10s.
                    val latestDuration =
                        items.firstOrNull { it.item.key == key }?.item?.duration
                            ?: item.duration
                    if (elapsed >= latestDuration) break

                    delayDuration = latestDuration - elapsed
                }

                val index = items.indexOfFirst { it.item.key == key }
                if (index != -1) {
                    val current = items[index]
                    val updated =
                        current.copy(
                            visibility = VisibilityState.Dismissing,
                        )
                    if (updated != current) items[index] = updated
                }
            }

        job.invokeOnCompletion {
            val index = items.indexOfFirst { it.item.key == key }
            if (index != -1) {
                val current = items[index]
                val updated = current.copy(elapsed = elapsed)
                if (updated != current) items[index] = updated
            }
            // A newer timer may already be registered under this key, so only this job's own entry
            // is removed.
            if (timers[key] == job) {
                timers.remove(key)
            }
        }

        timers[key] = job
    }

    /**
     * Cancels the auto-dismiss timer for the given key.
     */
    fun cancelAutoDismiss(key: Any) {
        timers[key]?.cancel()
    }

    /**
     * Restarts the auto-dismiss timer if none is running and the item still has time left.
     */
    fun resumeAutoDismiss(key: Any) {
        val job = timers[key]
        if (job?.isActive == true) return

        val existing = items.firstOrNull { it.item.key == key } ?: return
        // When no time is left, no timer is restarted.
        if (existing.elapsed >= existing.item.duration) return
        scheduleAutoDismiss(existing.item, existing.elapsed)
    }

    /**
     * Marks the item as dismissed, notifies the listener, stops its timer and clears
     * the list once every item has finished.
     */
    fun remove(key: Any) {
        val index = items.indexOfFirst { it.item.key == key }
        if (index != -1) {
            val current = items[index]
            val updated =
                current.copy(
                    visibility = VisibilityState.Dismissed,
                )
            if (updated != current) items[index] = updated
            onDismissed?.invoke(items[index].item)
            timers[key]?.takeIf { it.isActive }?.cancel()
            // The list is cleared only once every item is finished, so the indices of items still
            // showing stay valid.
            if (items.all { it.isDismissed() }) {
                items.clear()
            }
        }
    }

    fun visibleCountFlow(
        maxStack: Int,
        visibleStack: Int
    ): Flow<Int> =
        snapshotFlow { items.map { it.isVisible() || it.isDismissed() } }
            .mapNotNull { flags ->
                val shown = flags.count { it }
                // Nothing is emitted while the count stays below maxStack.
                if (shown >= maxStack) shown else null
            }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun itemsFlow(): Flow<DataSource> =
        snapshotFlow { items.map { it to it.isVisible() } }
            .flatMapMerge { flows ->
                flowOf(*flows.toTypedArray())
            }
            .filter { (_, isVisible) -> isVisible }
            .map { it.first }

    fun getItems(): List<DataSource> = items

    companion object {

        /**
         * This returns true if either index is outside the list, and always true for an empty
         * list.
         */
        fun isOutOfBounds(
            list: List<Any>,
            index: Int,
            otherIndex: Int,
        ): Boolean =
            !(list.indices.contains(index) && list.indices.contains(otherIndex))
    }
}
