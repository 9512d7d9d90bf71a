package org.d.sharing

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class SharingFlow<T>(private val strategy: SharingStrategy, private val upstream: Flow<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        // The finally block runs stop on completion, error or cancellation, so each start is
        // followed by a stop.
        try {
            strategy.start()
            upstream.collect(collector)
        } finally {
            // A cancelled collector still waits for the strategy's lock, so its stop is not lost.
            withContext(NonCancellable) {
                strategy.stop()
            }
        }
    }
}
