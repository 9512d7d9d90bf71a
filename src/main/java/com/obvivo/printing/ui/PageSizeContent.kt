/*
 * Builds the paper-size part of a print settings form. PaperSizeOption binds two fields of one
 * PrintSettings object through the form's field and wrapAsType calls: the paper size as a dropdown
 * and the custom size as input fields. PageSizeContent shows the custom size inputs only while
 * Custom is the chosen paper size. It also checks each size change, submits it if valid, and shows
 * the field's error message below.
 */
package com.obvivo.printing.ui

import app.i18n.plural.PluralCatalog
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.SizeMM
import io.github.meldatro.form.compose.FieldScope
import io.github.meldatro.form.compose.FormScope
import kotlin.reflect.typeOf

internal class PageSizeContent(
    private val columnScope: ColumnScope,
    private val settings: PrintSettings,
) {

    @Composable
    operator fun invoke(state: FieldScope<PrintSettings, SizeMM>) {
        // Each size change reported by watchLazily is submitted only when validate returns true,
        // so a size that fails validation is never submitted.
        state.watchLazily { size -> onCustomSizeChange(state, size) }
        columnScope.AnimatedVisibility(
            visible = settings.paperSize == PaperSize.Custom,
            content = CustomSizeContent(state)
        )
        if (state.hasError) {
            // The !! throws if errorMessage is null here, so it must be set whenever hasError
            // is true.
            val message = state.errorMessage!!
            Text(message, color = MaterialTheme.colorScheme.error)
        }
    }

    private fun onCustomSizeChange(state: FieldScope<PrintSettings, SizeMM>, size: SizeMM) {
        if (state.validate()) {
            state.submit()
        }
    }
}

internal class PaperSizeOption(
    private val catalog: PluralCatalog,
    private val selector: FormScope<PrintSettings>,
    private val settings: PrintSettings,
) {

    @Composable
    operator fun invoke(column: ColumnScope) {
        // Rebuilt only when catalog changes. Otherwise the same list of every PaperSize entry is
        // reused across recompositions.
        val paperSizes = remember(catalog) { PaperSize.entries.toList() }
        val sizeField = selector.field(PaperSizeProperty(settings))
        // Wraps the field as a PaperSize. Of the two remembered lambdas, one casts the stored
        // value to PaperSize and the other returns it unchanged.
        selector.wrapAsType(
            sizeField,
            typeOf<PaperSize>(),
            remember { { _, value -> value as PaperSize } },
            remember { { _, value -> value } },
            null,
        ) {
            PaperSizeListContent(paperSizes).invoke(it)
        }

        // Adds a 5 dp gap before the custom size inputs, only while they are shown for the Custom
        // paper size.
        if (settings.paperSize == PaperSize.Custom) {
            Spacer(Modifier.height(5.dp))
        }

        // Uses the same wrapping as the paper size field but casts to SizeMM, and PageSizeContent
        // draws the inputs inside the caller's column.
        val customField = selector.field(CustomSizeProperty(settings))
        selector.wrapAsType(
            customField,
            typeOf<SizeMM>(),
            remember { { _, value -> value as SizeMM } },
            remember { { _, value -> value } },
            null,
        ) {
            PageSizeContent(column, settings).invoke(it)
        }
    }
}

/**
 * The custom size fields for [content], as the content of the AnimatedVisibility that shows them.
 */
fun CustomSizeContent(content: FieldScope<PrintSettings, SizeMM>): @Composable AnimatedVisibilityScope.() -> Unit = {
    SizeInputFields(content)
}
