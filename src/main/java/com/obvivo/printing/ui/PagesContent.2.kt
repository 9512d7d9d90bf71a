package com.obvivo.printing.ui

import androidx.compose.a.a
import androidx.compose.b.c.D
import androidx.compose.d.a
import androidx.compose.d.aK
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.obvivo.printing.data.PageRange
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.PrintSupport
import com.obvivo.printing.desktop.translations
import io.github.meldatro.b.a.a_2
import org.apache.pdfbox.pdmodel.PDDocument

class PagesContent(
    private val document: PDDocument?,
    private val layoutScope: D,
    private val settings: PrintSettings,
    private val focusRequester: FocusRequester,
) {
    @Composable
    operator fun invoke(state: a_2<PrintSettings, String>) {
        // Passed as the onCommit handler, so a committed value is checked against the currently
        // loaded document.
        val onValidate: (String) -> Unit = { value ->
            checkPageFormat(document, state, value)
        }
        state.a(
            onCommit = onValidate,
        )

        layoutScope.a(settings.pageSpec == PageRange.Custom) {
            PageInputField(
                pageInput = state,
                focusRequester = focusRequester
            ).invoke()
        }
        // Checked against Custom again so this text only appears while custom ranges are selected;
        // c() is force-unwrapped here.
        if (settings.pageSpec == PageRange.Custom && state.b()) {
            a(
                text = state.c()!!,
                color = aK.a.w
            )
        }
    }

    /**
     * Returns without reporting anything when no document is loaded, because the page count is
     * needed. Any exception from selectPages goes to state.a, falling back to the translated
     * "Invalid Format" when the message is null.
     */
    private fun checkPageFormat(document: PDDocument?, state: a_2<PrintSettings, String>, pageInput: String) {
        val totalPages = document?.numberOfPages ?: return
        runCatching {
            PrintSupport.selectPages(
                totalPages,
                PageRange.Custom,
                pageInput
            )
        }.onFailure { error ->
            state.a(
                error.message ?: translations.translate("Invalid Format")
            )
        }
    }
}
