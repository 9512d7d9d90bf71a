/*
 * Runs a wrapped composable body as section content, passing it zero change flags and opening a
 * trace event first when tracing is active.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt

internal class SectionContent(private val content: (Composer, Int) -> Unit) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, intValue: Int) {
        val composer2 = composer
        // Flags of 2 with the composer skipping jump to the group end; flags of 0 or 3 run the
        // body.
        if (intValue and 3 == 2 && composer2.skipping) {
            composer2.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1785095590, intValue, -1, "com.obvivo.printing.ui.Section.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsDialog.kt:366)")
            }
            content.invoke(composer2, 0)
            if (ComposerKt.isTraceInProgress()) {
            }
        }
    }
}
