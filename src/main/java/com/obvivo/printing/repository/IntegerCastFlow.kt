/*
 * Wraps an untyped flow so that each collector receives its values converted to Int by
 * IntegerCastCollector.
 */
package com.obvivo.printing.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IntegerCastFlow(
    private val source: Flow<Any?>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(IntegerCastCollector(collector))
    }
}
