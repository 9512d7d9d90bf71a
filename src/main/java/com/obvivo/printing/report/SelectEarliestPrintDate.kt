/*
 * Holds one result row whose only column, MIN, is a nullable Instant.
 */
package com.obvivo.printing.report

import kotlinx.datetime.Instant

data class SelectEarliestPrintDate(val MIN: Instant?)
