package com.obvivo.printing.app

/** The side effects of PrintPreviewController, shown by the print window. */
sealed interface PrintEvent {
    /** An error to show above the settings form. */
    data class ErrorEvent(val message: String) : PrintEvent
}
