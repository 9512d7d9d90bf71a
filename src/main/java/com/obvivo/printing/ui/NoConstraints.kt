package com.obvivo.printing.ui

import io.github.meldatro.form.core.ValidatorContainer

/**
 * Accepts a ValidatorContainer and returns Unit; the argument is never read.
 */
object NoConstraints : (ValidatorContainer<String>) -> Unit {
    // Intentionally does nothing.
    override fun invoke(value: ValidatorContainer<String>) {
    }
}
