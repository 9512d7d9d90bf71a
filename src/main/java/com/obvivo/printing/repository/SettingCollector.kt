/*
 * Turns each timestamp query row into its updatedAt Instant, and passes null downstream when the
 * row itself is null.
 */
package com.obvivo.printing.repository

import com.obvivo.printing.report.LastUpdateTimestamp
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.Instant

class SettingCollector(
    private val downstream: FlowCollector<Instant?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A value that is neither null nor a LastUpdateTimestamp makes the cast throw.
        downstream.emit((value as LastUpdateTimestamp?)?.updatedAt)
    }
}
