/*
 * A PrintProtocol transform that ignores its FormField argument and returns the value unchanged.
 */
package com.obvivo.printing.ui

import io.github.meldatro.form.core.FormField
import com.obvivo.printing.data.PrintProtocol

object PassThroughFourth : (FormField<PrintProtocol>, PrintProtocol) -> PrintProtocol {
    override fun invoke(item: FormField<PrintProtocol>, value: PrintProtocol): PrintProtocol = value
}
