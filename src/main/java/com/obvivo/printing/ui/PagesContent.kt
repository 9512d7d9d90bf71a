package com.obvivo.printing.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.obvivo.printing.data.PageFormat
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.PrintSupport
import com.obvivo.printing.desktop.getTranslations
import com.obvivo.printing.desktop.translations
import io.github.meldatro.form.compose.FieldScope
import io.github.meldatro.form.compose.FormScope
import kotlin.math.ceil
import org.apache.pdfbox.pdmodel.PDDocument

internal class PagesContent(
    private val scope: FormScope<PrintSettings>,
    private val settings: PrintSettings,
    private val document: PDDocument?,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // labels depend on the current translations, so recompute when they change
        val pageFormats = remember(translations) {
            PageFormat.entries.map { it.label }
        }
        scope.field(
            settings::pageSpec
        ) { PageLabelsContent(pageFormats).invoke(it) }

        // Remembered so the same requester is passed on every recomposition instead of a new one
        // each time.
        val customRangeFocusRequester = remember { FocusRequester() }

        // The 5dp gap is added only while the Custom format is selected.
        if (settings.pageSpec == PageFormat.Custom) {
            Spacer(Modifier.height(5.dp))
        }

        // Here this is the ColumnScope receiver of invoke, not the PagesContent instance.
        scope.field(
            settings::customRange) { CustomRangeContent(
                document = document,
                scope = this,
                settings = settings,
                focusRequester = customRangeFocusRequester
            ).invoke(it)
        }
    }
}

class CustomRangeContent(
    private val document: PDDocument?,
    private val scope: ColumnScope,
    private val settings: PrintSettings,
    private val focusRequester: FocusRequester,
) {
    @Composable
    operator fun invoke(state: FieldScope<PrintSettings, String>) {
        // Passed as the onCommit handler, so a committed value is checked against the currently
        // loaded document.
        val onValidate: (String) -> Unit = { value ->
            checkPageFormat(document, state, value)
        }
        state.watchLazily(
            onCommit = onValidate,
        )

        scope.AnimatedVisibility(settings.pageSpec == PageFormat.Custom) {
            PageInputField(
                pageInput = state,
                focusRequester = focusRequester
            ).invoke()
        }
        // Checked against Custom again so this text only appears while custom ranges are selected;
        // errorMessage is force-unwrapped here.
        if (settings.pageSpec == PageFormat.Custom && state.hasError) {
            Text(
                text = state.errorMessage!!,
                color = MaterialTheme.colorScheme.error
            )
        }
    }

    /**
     * Returns without reporting anything when no document is loaded, because the page count is
     * needed. The range counts sheets, as printing does. Any exception from selectPages goes to
     * state.showError, falling back to the translated "Invalid Format" when the message is null.
     */
    private fun checkPageFormat(document: PDDocument?, state: FieldScope<PrintSettings, String>, pageInput: String) {
        val totalPages = ceil((document?.numberOfPages ?: return) / settings.pagesPerSheet.toDouble()).toInt()
        runCatching {
            PrintSupport.selectPages(
                totalPages,
                PageFormat.Custom,
                pageInput
            )
        }.onFailure { error ->
            state.showError(
                error.message ?: getTranslations().translate("Invalid Format")
            )
        }
    }
}
