package com.obvivo.printing.ui

import androidx.compose.b.c.E
import androidx.compose.b.c.A
import androidx.compose.b.c.D
import androidx.compose.b.c.aC
import androidx.compose.b.c.b_2
import androidx.compose.b.x
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import com.obvivo.printing.app.PrintPreviewController
import com.obvivo.printing.report.Report
import kotlin.jvm.internal.Intrinsics

/**
 * This panel emits the header, an optional message, the settings form, then the footer, whose
 * callback prints the chosen report.
 */
internal class ReportBodyContent(private val report: PrintPreviewController, private val message: MutableState<String>) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, intValue: Int) {
        val composer1 = composer
        // Bit 1 set with bit 0 clear means nothing changed and nothing is forced, so a skipping
        // composer may reuse the previous output.
        if (intValue and 3 == 2 && composer1.skipping) {
            composer1.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2107875189, intValue, -1, "com.obvivo.printing.ui.ReportDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ReportDialog.kt:92)")
            }
            val modifier = aC.b(Modifier.Companion_2, 0.0f, 1)
            val theme = androidx.compose.d.aK.a
            val modifier1 = x.a(modifier, androidx.compose.d.aK.a(composer1, androidx.compose.d.aK.b).n(), null, 2)
            val controller = report
            val messageState = message
            val arrangements = b_2.a
            val policy: MeasurePolicy = A.a(b_2.c(), Alignment.Companion_2.getStart(), composer1, 0)
            val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer1, 0)
            val currentCompositionLocalMap: CompositionLocalMap = composer1.currentCompositionLocalMap
            val modifier2 = ComposedModifierKt.materializeModifier(composer1, modifier1)
            val constructor = ComposeUiNode.Companion_2.getConstructor()
            if (composer1.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer1.startReusableNode()
            if (composer1.inserting) {
                composer1.createNode(constructor)
            } else {
                composer1.useNode()
            }
            val composer2 = Updater.constructor_impl(composer1)
            Updater.set_impl_2(composer2, policy, ComposeUiNode.Companion_2.getSetMeasurePolicy())
            Updater.set_impl_2(composer2, currentCompositionLocalMap, ComposeUiNode.Companion_2.getSetResolvedCompositionLocals())
            val setCompositeKeyHash = ComposeUiNode.Companion_2.getSetCompositeKeyHash()
            val composer3 = composer2
            if (composer2.inserting || !Intrinsics.areEqual(composer3.rememberedValue(), Integer.valueOf(currentCompositeKeyHash))) {
                composer3.updateRememberedValue(currentCompositeKeyHash)
                composer2.apply(currentCompositeKeyHash, setCompositeKeyHash)
            }
            Updater.set_impl_2(composer2, modifier2, ComposeUiNode.Companion_2.getSetModifier())
            val composer4 = composer1
            val columnScope = E.a
            val composer5 = composer4
            val scope = columnScope as D
            ReportHeader(null, composer5, 0, 1)
            // The replace group keeps the slot table aligned whether or not the message below is
            // emitted.
            composer5.startReplaceGroup(466844902)
            // An empty message emits nothing. The text is read from the state, so changing it
            // recomposes this panel.
            if (getText(messageState).length > 0) {
                MessageText(getText(messageState), null, composer5, 0, 2)
            }
            composer5.endReplaceGroup()
            settingsForm(D.a(scope, Modifier.Companion_2, 1.0f, false, 2, null), null, composer5, 0, 2)
            composer5.startReplaceGroup(466852642)
            val composer6 = composer5
            // The callback is rebuilt only when the controller instance changes. Otherwise the
            // remembered lambda is passed again, so ReportFooter gets the same instance.
            val changedInstance = composer5.changedInstance(controller)
            val remembered = composer6.rememberedValue()
            val function: Function1<Report, Unit>
            if (changedInstance || remembered == Composer.Companion_2.getEmpty()) {
                function = { selectedReport -> onReportChanged(controller, selectedReport) }
                composer6.updateRememberedValue(function)
            } else {
                function = remembered as Function1<Report, Unit>
            }
            composer5.endReplaceGroup()
            ReportFooter(function, null, null, composer5, 0, 6)
            composer1.endNode()
            if (ComposerKt.isTraceInProgress()) {
            }
        }
    }

    /**
     * A report chosen while the settings store is not ready is dropped, not queued. When the store
     * is ready, the controller is marked idle and given the report's settings, and only then is
     * the report submitted.
     */
    private fun onReportChanged(controller: PrintPreviewController, report: Report) {
        if (controller.getSettingsStore().isReady()) {
            controller.markIdle()
            controller.updateSettings(report.getSettings())
            controller.submitPrint(report)
        }
    }
}
