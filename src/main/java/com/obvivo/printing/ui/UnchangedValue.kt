/*
 * Ignores the form field and returns the non-null settings value it receives, with a nullable
 * result type.
 */
package com.obvivo.printing.ui

import com.obvivo.printing.data.ESCPosSettings
import io.github.meldatro.form.core.FormField

object UnchangedValue : Function2<FormField<ESCPosSettings?>, ESCPosSettings, ESCPosSettings?> {
    /**
     * No null check is needed, because the parameter type does not allow null.
     */
    override fun invoke(item: FormField<ESCPosSettings?>, value: ESCPosSettings): ESCPosSettings? {
        return value
    }
}
