/*
 * Contract for adding a URL with optional settings and converting to an output path.
 */
package com.obvivo.printing.pdf

interface PdfRenderer {
  fun convertUrl(url: String, settings: ObjectSettings?)
  fun convertHtml(outputPath: String)
}
