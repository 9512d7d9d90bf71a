package org.d.sharing

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SharingFlow<T>(private val strategy: SharingStrategy, private val upstream: Flow<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        // The finally block runs stop on completion, error or cancellation, so each start is
        // followed by a stop.
        try {
            strategy.start()
            upstream.collect(collector)
        } finally {
            strategy.stop()
        }
    }
}
