package com.obvivo.printing.ui

import androidx.compose.b.bF
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintProtocol
import com.obvivo.printing.data.PrintSettings
import io.github.meldatro.b.a.d_2

internal class SettingsFormContent(
    private val previewController: PrintPreviewController,
    private val pdfViewerState: bF,
) {
    @Composable
    operator fun invoke(scope: d_2<PrintSettings>, settings: PrintSettings) {

        // Keyed on settings, so each new settings value cancels the running observer and starts a
        // fresh one.
        LaunchedEffect(settings) {
            ObserveSettingsFlow(settings, previewController)
        }

        // Only ESC/POS gets the preview controller; ZPL has its own form and every other protocol
        // falls back to the PDF form.
        when (settings.protocol) {
            PrintProtocol.ESCPOS -> EscPosSettingsDialog(
                scope = scope,
                settings = settings,
                pdfViewerState = pdfViewerState,
                previewController = previewController
            )

            PrintProtocol.ZPL -> zplSettings(scope, settings, pdfViewerState)
            else -> pdfSettings(scope, settings, pdfViewerState)
        }
    }

}
