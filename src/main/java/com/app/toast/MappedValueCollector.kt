/*
 * Replaces each upstream value with the height currently stored under key in heightsState.
 */
package com.app.toast

import kotlinx.coroutines.flow.FlowCollector

class MappedValueCollector(
    private val downstream: FlowCollector<Int>,
    private val heights: ToastHost,
    private val key: Int,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // A missing key emits nothing.
        heights.heightsState.value[key]?.let { downstream.emit(it) }
    }
}
