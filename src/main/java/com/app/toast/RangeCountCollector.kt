/*
 * Emits, for each list, how many entries from start to end inclusive are true.
 */
package com.app.toast

import kotlinx.coroutines.flow.FlowCollector

class RangeCountCollector(
    private val downstream: FlowCollector<Int>,
    private val start: Int,
    private val end: Int
) : FlowCollector<List<Boolean>> {
    override suspend fun emit(value: List<Boolean>) {
        // Bounds rejected by SnackbarQueue.isOutOfBounds give 0.
        val count = if (SnackbarQueue.isOutOfBounds(value, start, end)) {
            0
        } else {
            (start..end).count { value[it] }
        }
        downstream.emit(count)
    }
}
