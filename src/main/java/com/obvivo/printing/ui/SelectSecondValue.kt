package com.obvivo.printing.ui

import io.github.meldatro.form.core.FormField
import com.obvivo.printing.data.ScaleMode

/**
 * Returns its second argument unchanged; the FormField<ScaleMode> item is never read.
 */
object SelectSecondValue : (FormField<ScaleMode>, ScaleMode) -> ScaleMode {
    override fun invoke(item: FormField<ScaleMode>, value: ScaleMode): ScaleMode {
        return value
    }
}
