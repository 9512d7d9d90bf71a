/*
 * Wraps one print settings instance and reads its current pages-per-sheet count on each get call.
 */
package com.obvivo.printing.ui

import com.obvivo.printing.data.PrintSettings

class PagesPerSheetReference(val receiver: PrintSettings) {
    fun get(): Int {
        return receiver.pagesPerSheet
    }
}
