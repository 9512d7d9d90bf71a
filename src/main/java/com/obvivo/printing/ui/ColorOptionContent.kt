package com.obvivo.printing.ui

import app.i18n.plural.PluralCatalog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvivo.printing.data.ColorSpec
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.b.a.d_2
import kotlin.reflect.typeOf

/**
 * Pick a [ColorSpec] from the available color names.
 */
@Composable
fun colorOptionContent(namesKey: PluralCatalog, form: d_2<PrintSettings>, settings: PrintSettings) {
    // The names are rebuilt whenever the key changes.
    val names = remember(namesKey) { ColorSpec.entries.map { it.label } }
    val field = form.a(settings::colorSpec)
    // Both identity lambdas are wrapped in remember so each recomposition passes the same
    // instances instead of new ones.
    form.a(
        field,
        typeOf<ColorSpec>(),
        remember { { it } },
        remember { { it } },
        null,
    ) {
        colorNameContent(names)
    }
}
