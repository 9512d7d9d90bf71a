/*
 * Wraps upstream so that each collection emits the height under key for every upstream value.
 */
package com.app.toast

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedValueFlow(
    private val upstream: Flow<Any>,
    private val heights: ToastHost,
    private val key: Int,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect subscribes to upstream anew.
        upstream.collect(MappedValueCollector(collector, heights, key))
    }
}
