package com.obvivo.printing.ui

import androidx.compose.runtime.Composable
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintSettings

/**
 * Passes state, settings and actions to `PrintSettingsEditor` without changes.
 */
private class SettingsContent(
    private val state: io.github.meldatro.b.a.d_2<PrintSettings>,
    private val settings: PrintSettings,
    private val actions: PrintPreviewController,
) {
    @Composable
    operator fun invoke(scope: androidx.compose.b.c.D) =
        PrintSettingsEditor(state, settings, actions)
}
