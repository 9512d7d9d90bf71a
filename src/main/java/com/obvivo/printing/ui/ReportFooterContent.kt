package com.obvivo.printing.ui

import androidx.compose.b.c.ay
import androidx.compose.d.cp
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import app.i18n.plural.PluralCatalog

internal class ReportFooterContent(private val resources: PluralCatalog) : Function3<ay, Composer, Int, Unit> {
    override fun invoke(scope: ay, composer: Composer, intValue: Int) {
        val composer1 = composer
        // Masking with 0x11 keeps bits 0 and 4. A value of 16 means nothing is forced, and only
        // then may a skipping composer reuse the label.
        if (intValue and 0x11 == 16 && composer1.skipping) {
            composer1.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(924082145, intValue, -1, "com.obvivo.printing.ui.ReportFooter.<anonymous>.<anonymous> (ReportDialog.kt:148)")
            }
            // "Save" is the catalog lookup key. 131070 is 0x1FFFE, with bits 1-16 set, which
            // leaves every argument after the text at its default.
            cp.a(resources.translate("Save"), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer1, 0, 0, 131070)
            if (ComposerKt.isTraceInProgress()) {
            }
        }
    }
}
