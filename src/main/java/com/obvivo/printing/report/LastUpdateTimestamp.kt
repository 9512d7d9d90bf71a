/*
 * Wraps a nullable Instant named updatedAt in a data class.
 */
package com.obvivo.printing.report

import kotlinx.datetime.Instant

data class LastUpdateTimestamp(
    val updatedAt: Instant?
)
