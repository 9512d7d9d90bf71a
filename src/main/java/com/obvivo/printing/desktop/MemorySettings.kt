/*
 * Holds one shared PDFBox setting that keeps buffering in main memory.
 */
package com.obvivo.printing.desktop

import org.apache.pdfbox.io.MemoryUsageSetting

internal object MemorySettings {
    val mainMemorySetting = MemoryUsageSetting.setupMainMemoryOnly()
}
