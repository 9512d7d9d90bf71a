package com.obvivo.printing.app

import com.obvivo.printing.data.PrintJob

/** The side effects of PrintViewModel. */
sealed interface SideEffect {
    /** A job that is not printed directly: the print window shows it. */
    data class PrintJobRequested(val job: PrintJob) : SideEffect
}
