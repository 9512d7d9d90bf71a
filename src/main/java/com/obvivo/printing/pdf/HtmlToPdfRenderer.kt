package com.obvivo.printing.pdf

import io.woo.htmltopdf.HtmlToPdf
import io.woo.htmltopdf.HtmlToPdfObject
import io.woo.htmltopdf.PdfOrientation
import io.woo.htmltopdf.PdfPageSize
import org.slf4j.LoggerFactory

/**
 * Only global settings that are set reach the converter; orientation is the exception and is
 * always applied, portrait by default.
 */
class HtmlToPdfRenderer(settings: GlobalSettings) : PdfRenderer {
  private val pdf = HtmlToPdf.create()

  init {
    settings.pageSize?.let { pageSize ->
      try {
        pdf.pageSize(PdfPageSize.valueOf(pageSize))
      } catch (e: IllegalArgumentException) {
        // Enum lookup is case-sensitive; an unknown name is logged and the page size is left as it
        // was.
        LoggerFactory.getLogger(HtmlToPdfRenderer::class.java).warn("Unsupported page size: $pageSize")
      }
    }
    settings.dpi?.let { pdf.dpi(it) }
    settings.imageDpi?.let { pdf.imageDpi(it) }
    settings.imageQuality?.let { pdf.imageQuality(it) }
    // Unknown orientation names fall back to portrait
    val orientation = settings.orientation?.let { name ->
      when (name.lowercase()) {
        "landscape" -> PdfOrientation.LANDSCAPE
        "portrait" -> PdfOrientation.PORTRAIT
        else -> null
      }
    } ?: PdfOrientation.PORTRAIT
    pdf.orientation(orientation)
    settings.marginTop?.let { pdf.marginTop(it) }
    settings.marginBottom?.let { pdf.marginBottom(it) }
    settings.marginLeft?.let { pdf.marginLeft(it) }
    settings.marginRight?.let { pdf.marginRight(it) }
    settings.cookieJar?.let { pdf.cookieJar(it) }
  }

  override fun convertUrl(url: String, settings: ObjectSettings?) {
    val obj = HtmlToPdfObject.forUrl(url)!!
    // Without object settings the URL is added with the library defaults and no cache directory.
    // The library's object has no cache directory, cookie or viewport setting, so with settings
    // those are not passed on either.
    settings?.let {
      // The configured delay is scaled down by 10; 100 is used when none is set
      val delay = settings.javascriptDelay?.div(10) ?: 100
      obj.javascriptDelay(delay)
      obj.enableJavascript(settings.enableJavaScript)
      // These three are called only when the setting differs from the library default.
      if (settings.disableLocalFileAccess) obj.blockLocalFileAccess(true)
      if (!settings.enableSmartShrinking) obj.enableIntelligentShrinking(false)
      if (settings.printMediaType) obj.usePrintMediaType(true)
    }
    pdf.`object`(obj)
  }

  override fun convertHtml(outputPath: String) {
    pdf.convert(outputPath)
  }
}
