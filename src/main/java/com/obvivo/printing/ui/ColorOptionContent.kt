/*
 * Builds the color picker for a PrintSettings form. It binds a field to settings.colorSpec, wraps
 * that field as a ColorSpec-typed field and renders colorNameContent over every ColorSpec label.
 */
package com.obvivo.printing.ui

import app.i18n.plural.PluralCatalog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvivo.printing.data.ColorSpec
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FormScope
import kotlin.reflect.typeOf

/**
 * Pick a [ColorSpec] from the available color names.
 */
@Composable
fun colorOptionContent(namesKey: PluralCatalog, form: FormScope<PrintSettings>, settings: PrintSettings) {
    // The names are rebuilt whenever the key changes.
    val names = remember(namesKey) { ColorSpec.entries.map { it.label } }
    val field = form.field(settings::colorSpec)
    // Both remembered lambdas return their second argument unchanged, so values pass through
    // without conversion.
    form.wrapAsType(
        field,
        typeOf<ColorSpec>(),
        remember { { _, it -> it } },
        remember { { _, it -> it } },
        null,
    ) {
        // The wrapped field scope becomes the receiver so the extension colorNameContent can be
        // called.
        with(it) {
            colorNameContent(names)
        }
    }
}
