/*
 * Returns the Int value as given; the FormField argument is ignored.
 */
package com.obvivo.printing.ui

import io.github.meldatro.form.core.FormField

object PassThroughFirst : (FormField<Int>, Int) -> Int {
    override fun invoke(item: FormField<Int>, value: Int): Int = value
}
