/*
 * Turns a text state into a print-event collector that shows error messages and ignores every
 * other kind of event.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.MutableState
import com.obvivo.printing.app.PrintEvent
import kotlinx.coroutines.flow.FlowCollector

val messageCollector: (MutableState<String>) -> FlowCollector<PrintEvent> = { messageState ->
        FlowCollector { nextEvt ->
            when (nextEvt) {
                is PrintEvent.ErrorEvent -> {
                    // Each error replaces the previous text rather than adding to it.
                    messageState.value = nextEvt.message
                }
                else -> {}
            }
        }
    }
