/*
 * Orders outline ranges by ascending start page, which OutlineReader uses to sort its ranges.
 */
package com.obvivo.printing.pdf

import kotlin.comparisons.compareValues

class StartPageComparator : Comparator<OutlineRange> {
  override fun compare(o1: OutlineRange, o2: OutlineRange) = compareValues(o1.startPage, o2.startPage)
}
