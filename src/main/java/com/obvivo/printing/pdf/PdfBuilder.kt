/*
 * Collects pages as conversion objects and hands them all, in one call, to the converter. The
 * global settings it passes have their cache directory replaced by the platform cache path.
 * convertUrl queues each page, and convertHtml renders every queued page into a single output
 * file.
 */
package com.obvivo.printing.pdf

import com.obvivo.printing.desktop.Platform
import java.io.File

internal class PdfBuilder(settings: GlobalSettings, private val converter: WkhtmltopdfConverter) : PdfRenderer {
    private val settings: GlobalSettings = settings.copy(cacheDir = Platform.cachePath)
    private val objects: MutableList<ConversionObject> = mutableListOf()

    override fun convertUrl(url: String, objectSettings: ObjectSettings?) {
        // A delay of 500 becomes 50, and a missing delay becomes 100.
        val delay = objectSettings?.javascriptDelay
            ?.div(10)
            ?: 100

        objects.add(
            ConversionObject(
                PdfInput.FileInput(File(url)),
                objectSettings
                    ?.copy(enableJavaScript = false, javascriptDelay = delay)
            )
        )
    }

    override fun convertHtml(outputPath: String) {
        converter.convert(settings, objects, File(outputPath))
    }

    companion object {
        var wkhtmltopdfVersion: WkhtmltopdfLocator.WkhtmltopdfVersion? = null
        var wkhtmltopdfPath: String? = null
    }
}
