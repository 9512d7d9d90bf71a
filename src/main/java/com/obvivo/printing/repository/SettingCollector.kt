package com.obvivo.printing.repository

import com.obvivo.printing.report.LastUpdateTimestamp
import kotlinx.coroutines.flow.FlowCollector

class SettingCollector(
    private val downstream: FlowCollector<kotlinx.a.h?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null row is passed on as null, while any other non-matching type throws
        // ClassCastException.
        downstream.emit((value as LastUpdateTimestamp?)?.updatedAt)
    }
}
