/*
 * Forwards each collected settings value to the controller's updateSettings, in the order the flow
 * emits them.
 */
package com.obvivo.printing.ui

import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.data.PrintSettings
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsCollector(
    private val model: PrintPreviewController
) : FlowCollector<PrintSettings> {
    override suspend fun emit(value: PrintSettings) {
        model.updateSettings(value)
    }
}
