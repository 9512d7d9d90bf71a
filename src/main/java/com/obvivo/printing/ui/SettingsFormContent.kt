/*
 * Picks the protocol-specific settings form and keeps the print preview in step with the settings.
 * A LaunchedEffect keyed on settings runs ObserveSettingsFlow against the preview controller,
 * while the protocol chooses between the ESC/POS, ZPL and PDF forms.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.form.compose.FormScope

internal class SettingsFormContent(
    private val previewController: PrintPreviewController,
    private val scrollState: ScrollState,
) {
    @Composable
    operator fun invoke(scope: FormScope<PrintSettings>, settings: PrintSettings) {

        // A settings value unequal to the previous key cancels the running observer coroutine and
        // starts a new one for the new value.
        LaunchedEffect(settings) {
            ObserveSettingsFlow(settings, previewController)
                .invoke(this)
        }

        // ZPL gets no preview controller; ESC/POS has its own form and every other protocol
        // falls back to the PDF form.
        when (settings.protocol) {
            PrintProtocol.ESCPOS -> ESCPosSettings(
                host = scope,
                settings = settings,
                scrollState = scrollState,
                controller = previewController
            )

            PrintProtocol.ZPL -> ZPLSettings(scope, settings, scrollState)
            else -> PDFSettings(scope, settings, scrollState, previewController)
        }
    }

}
