/*
 * Runs an optional composable slot as section content; a null slot emits nothing, otherwise it
 * gets zero change flags, with a trace event opened first when tracing is active.
 */
package com.obvivo.printing.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt

internal class SectionSlotContent(private val content: ((Composer, Int) -> Unit)?) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, intValue: Int) {
        val composer2 = composer
        if (intValue and 3 == 2 && composer2.skipping) {
            composer2.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1097991357, intValue, -1, "com.obvivo.printing.ui.Section.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsDialog.kt:370)")
            }
            // Null content leaves the group empty rather than failing.
            content?.invoke(composer2, 0)
            if (ComposerKt.isTraceInProgress()) {
            }
        }
    }
}
