/*
 * Builds the labeled Copies row: copiesOption puts a translated label over a CopiesLambda, which
 * binds a form field to the settings' copies property and registers it through wrapAsType as an
 * Int, with the copies stepper as its content.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.translationLocal
import io.github.meldatro.form.compose.FormScope
import kotlin.reflect.typeOf

@Composable
fun copiesOption(settingsHolder: FormScope<PrintSettings>, settings: PrintSettings) {
    LabeledField(translationLocal.current.translate("Copies")) {
        CopiesLambda(settingsHolder, settings).invoke(this)
    }
}

private class CopiesLambda(
    private val form: FormScope<PrintSettings>,
    private val printSettings: PrintSettings
) {

    @Composable
    operator fun invoke(
        section: ColumnScope
    ) {
        val copiesProperty = printSettings::copies

        val copiesContent = ComposableSingletonsDialog.copiesStepper

        val copiesField = form.field(
            copiesProperty
        )
        // The fifth argument is null here, which is the slot where the scale field passes
        // NoConstraints.
        form.wrapAsType(
            copiesField,
            typeOf<Int>(),
            PassThroughFirst,
            PassThroughSecond,
            null,
            copiesContent
        )
    }
}
