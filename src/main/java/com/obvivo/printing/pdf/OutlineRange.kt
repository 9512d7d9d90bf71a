/*
 * Holds an outline entry's title and its 1-based, inclusive page span.
 */
package com.obvivo.printing.pdf

data class OutlineRange(val title: String, val startPage: Int, var endPage: Int) {
  fun toRelativePage(page: Int) = page + 2 - startPage
  fun getPageCount() = endPage - startPage + 1
}
