package org.d.sharing

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

internal class SharingStateFlow<T>(private val strategy: SharingStrategy, private val upstream: StateFlow<T>) : StateFlow<T> {
    override val replayCache: List<T>
        get() = upstream.replayCache
    override val value: T
        get() = upstream.value

    /**
     * A StateFlow collect never completes normally, so stop runs only when collection is cancelled
     * or throws.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing {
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
