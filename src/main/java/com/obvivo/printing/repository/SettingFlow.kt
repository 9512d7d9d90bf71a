package com.obvivo.printing.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits only the updatedAt value of each row the source emits, never the row itself.
 */
class SettingFlow(
    private val source: Flow<Any?>
) : Flow<kotlinx.a.h?> {
    override suspend fun collect(collector: FlowCollector<kotlinx.a.h?>) {
        source.collect(SettingCollector(collector))
    }
}
