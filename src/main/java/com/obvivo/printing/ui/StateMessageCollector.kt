/*
 * Behaves like messageCollector: each error event's message overwrites the state's text, and every
 * other event is dropped.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.MutableState
import com.obvivo.printing.app.PrintEvent
import kotlinx.coroutines.flow.FlowCollector

val stateMessageCollector: (MutableState<String>) -> FlowCollector<PrintEvent> = { state ->
        FlowCollector { event ->
            when (event) {
                is PrintEvent.ErrorEvent -> state.value = event.message
                else -> {}
            }
        }
    }
