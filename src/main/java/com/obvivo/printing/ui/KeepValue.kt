package com.obvivo.printing.ui

import com.obvivo.printing.data.ESCPosSettings
import io.github.meldatro.form.core.FormField

object KeepValue : Function2<FormField<ESCPosSettings?>, ESCPosSettings?, ESCPosSettings> {
    /**
     * Ignores the first argument and returns the second one as-is.
     * It is used only for settings that carry ESC/POS options.
     */
    override fun invoke(field: FormField<ESCPosSettings?>, value: ESCPosSettings?): ESCPosSettings {
        return value!!
    }
}
