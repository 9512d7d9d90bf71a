/*
 * Collects a snapshot flow of the settings, drops values equal to the one before, and hands each
 * remaining value to SettingsCollector for the controller.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.snapshotFlow
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ObserveSettingsFlow(
    private val settings: PrintSettings,
    private val model: PrintPreviewController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snapshotFlow { settings }.distinctUntilChanged().collect(SettingsCollector(model))
    }
}
