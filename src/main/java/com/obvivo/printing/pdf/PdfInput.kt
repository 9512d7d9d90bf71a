/*
 * The kinds of PDF source: text, a URL, or a file.
 */
package com.obvivo.printing.pdf

import java.io.File

sealed class PdfInput {
  class TextInput : PdfInput()
  class UrlInput : PdfInput()
  data class FileInput(val file: File) : PdfInput()
}
