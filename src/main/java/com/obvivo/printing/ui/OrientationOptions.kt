/*
 * Renders the page orientation choice as a form field bound to the settings' layout property. The
 * field is rewrapped as an Orientation-typed field and handed, with the translated labels, to
 * OrientationContent.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvivo.printing.desktop.currentLanguage
import com.obvivo.printing.data.Orientation
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FormScope
import kotlin.reflect.typeOf

internal class OrientationOptions(
    private val form: FormScope<PrintSettings>,
    private val settings: PrintSettings,
) {

    @Composable
    operator fun invoke(column: ColumnScope) {
        // Labels depend on the current language, so they are rebuilt when it changes
        val orientations = remember(currentLanguage()) {
            Orientation.entries.map { it.label }
        }
        val field = form.field(settings::layout)
        form.wrapAsType(
            field,
            typeOf<Orientation>(),
            remember { { _, value -> value } },
            remember { { _, value -> value } },
            null,
        ) {
            OrientationContent(orientations).invoke(it)
        }
    }
}
