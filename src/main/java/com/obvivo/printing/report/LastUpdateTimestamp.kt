package com.obvivo.printing.report

import kotlinx.a.h

/**
 * Nullable, so a missing timestamp needs no sentinel value.
 */
data class LastUpdateTimestamp(
    val updatedAt: h?
)
