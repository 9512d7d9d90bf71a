/*
 * Adapts an untyped flow, such as a query count, into a Flow<Int> by collecting it through
 * IntegerCountCollector.
 */
package com.obvivo.printing.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IntegerCountFlow(
    private val source: Flow<Any?>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(IntegerCountCollector(collector))
    }
}
