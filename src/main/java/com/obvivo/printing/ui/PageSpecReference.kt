/*
 * Reads pageSpec from the given PrintSettings, anew on each get.
 */
package com.obvivo.printing.ui

import com.obvivo.printing.data.PageSpec
import com.obvivo.printing.data.PrintSettings

class PageSpecReference(private val receiver: PrintSettings) {
    fun get(): PageSpec = receiver.pageSpec
}
