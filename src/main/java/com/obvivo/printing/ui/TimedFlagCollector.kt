package com.obvivo.printing.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class TimedFlagCollector(
    private val flag: MutableState<Boolean>,
) : FlowCollector<Int> {
    /**
     * The value is ignored. emit suspends until the flag is cleared, so pulses never overlap
     * within one collection.
     */
    override suspend fun emit(value: Int) {
        pulseFlag()
    }

    // Raises the flag for 600 ms on every emitted value.
    private suspend fun pulseFlag() {
        flag.value = true
        delay(600)
        flag.value = false
    }
}
