/*
 * Adapts an untyped flow of timestamp rows into a Flow<Instant?> by collecting it through
 * SettingCollector.
 */
package com.obvivo.printing.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.Instant

class SettingFlow(
    private val source: Flow<Any?>
) : Flow<Instant?> {
    override suspend fun collect(collector: FlowCollector<Instant?>) {
        source.collect(SettingCollector(collector))
    }
}
