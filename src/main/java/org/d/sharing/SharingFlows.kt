/*
 * Wraps a flow or state flow so each collection calls the strategy's start first and its stop
 * afterwards.
 */
package org.d.sharing

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

fun <T> Flow<T>.shareFlow(strategy: SharingStrategy): Flow<T> {
    return SharingFlow(strategy, this)
}

fun <T> StateFlow<T>.shareStateFlow(strategy: SharingStrategy): StateFlow<T> {
    return SharingStateFlow(strategy, this)
}
