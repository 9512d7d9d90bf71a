/*
 * Reads the top-level entries of a PDF outline into page ranges once, when the reader is built,
 * and then answers which range holds a given page. Each entry's target page is resolved from its
 * own destination, a named destination, or a GoTo action. Each range starts at its entry's page
 * and runs to the page before the next entry's page. The ranges are sorted by start page.
 */
package com.obvivo.printing.pdf

import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem

class OutlineReader(private val document: PDDocument) {
  /**
   * Any exception while reading the outline leaves the list empty, so findRange then returns null
   * for every page.
   */
  private val ranges: List<OutlineRange> = kotlin.runCatching { readOutline(document) }.getOrDefault(emptyList())

  fun findRange(page: Int): OutlineRange? {
    // Callers pass a 0-based page index, while ranges hold 1-based pages. For example, index 0
    // matches a range starting at page 1. If ranges overlap, the first in start-page order wins.
    val actualPage = page + 1
    ranges.forEach { range ->
      if (actualPage in range.startPage..range.endPage) {
        return range
      }
    }
    return null
  }

  private fun readOutline(document: PDDocument): List<OutlineRange> {
    val ranges = mutableListOf<OutlineRange>()
    val pages = document.numberOfPages
    val root = document.documentCatalog.documentOutline
    if (root?.firstChild != null) {
      var item = root.firstChild
      while (item != null) {
        resolvePage(item)?.let { page ->
          val startPage = document.pages.indexOf(page) + 1
          if (startPage > 0) {
            // Each range runs to the page before the next top-level entry, or to the end of the document
            val range = OutlineRange(item.title, startPage, pages)
            ranges.add(range)
            val nextItem = item.nextSibling
            if (nextItem != null) {
              resolvePage(nextItem)?.let { nextPage ->
                val nextStartPage = document.pages.indexOf(nextPage) + 1
                // If the next entry cannot be resolved, this range keeps running to the last page.
                if (nextStartPage > 0) range.endPage = nextStartPage - 1
              }
            }
          }
        }
        item = item.nextSibling
      }
      if (ranges.size > 1) ranges.sortWith(StartPageComparator())
    }
    return ranges
  }

  // Tries the item's own destination first; a negative page number falls through to its GoTo action
  private fun resolvePage(item: PDOutlineItem): PDPage? {
    val dest = item.destination
    if (dest is PDPageDestination) {
      dest.page?.let { return it }
      val index = dest.pageNumber
      // A page number (0-based) past the last page returns null without trying the GoTo
      // action.
      if (index >= 0) {
        // Example: index 3 in a 10-page document gives the fourth page.
        return if (index in 0 until document.numberOfPages) document.getPage(index) else null
      }
    }
    if (dest is PDNamedDestination) {
      val namedDest = document.documentCatalog.findNamedDestinationPage(dest)
      if (namedDest != null) {
        namedDest.page?.let { return it }
        val index = namedDest.pageNumber
        if (index >= 0) {
          return if (index in 0 until document.numberOfPages) document.getPage(index) else null
        }
      }
    }
    val action = item.action
    if (action is PDActionGoTo) {
      val actionDest = action.destination
      if (actionDest is PDPageDestination) {
        // Here a negative page number returns null instead of falling through to any further
        // lookup.
        return actionDest.page ?: actionDest.pageNumber.let { index ->
          if (index < 0) null else if (index in 0 until document.numberOfPages) document.getPage(index) else null
        }
      }
      if (actionDest is PDNamedDestination) {
        val namedDest = document.documentCatalog.findNamedDestinationPage(actionDest)
        if (namedDest != null) {
          return namedDest.page ?: namedDest.pageNumber.let { index ->
            if (index < 0) null else if (index in 0 until document.numberOfPages) document.getPage(index) else null
          }
        }
      }
    }
    return null
  }
}
