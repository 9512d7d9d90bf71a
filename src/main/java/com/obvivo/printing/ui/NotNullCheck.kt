package com.obvivo.printing.ui

import io.github.meldatro.b.b.p

/**
 * Accepts a p and returns Unit; the argument is never read.
 */
object NotNullCheck : (p) -> Unit {
    // Intentionally does nothing.
    override fun invoke(value: p) {
    }
}
