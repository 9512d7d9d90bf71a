package com.app.toast

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// A Flow that counts true values within a specific range of each emitted list.
class RangeCountFlow(
    private val upstream: Flow<List<Boolean>>,
    private val start: Int,
    private val end: Int
) : Flow<Int> {
    /**
     * Each collection wraps the collector anew, so every collector counts independently.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(RangeCountCollector(collector, start, end))
    }
}
