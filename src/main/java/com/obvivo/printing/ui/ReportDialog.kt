package com.obvivo.printing.ui

import androidx.compose.b.c.az
import androidx.compose.b.c.aC
import androidx.compose.b.c.av
import androidx.compose.b.c.b_2
import androidx.compose.b.j.f_2
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.window.WindowScope
import com.obvivo.printing.app.PrintPreviewController
import kotlin.jvm.internal.Intrinsics

/**
 * Draws one layout node holding the preview first and the ReportBodyContent panel second; that
 * order is the order the children are emitted.
 */
internal class ReportDialogContent(private val report: PrintPreviewController, private val message: MutableState<String>) : Function3<WindowScope, Composer, Int, Unit> {
    override fun invoke(scope: WindowScope, composer: Composer, intValue: Int) {
        val composer1 = composer
        val scope1 = scope
        var i = intValue
        // Bits 1-3 carry the scope's change state. When they are 0 the caller did not know it, so
        // it is compared here and recorded as 4 (changed) or 2 (same).
        if ((intValue and 6) == 0) {
            i = i or (if (composer1.changed(scope1)) 4 else 2)
        }
        // Masking with 0x13 keeps bit 0 and bit 4 along with the scope bits. Only a result of 18,
        // with the scope marked same, lets a skipping composer reuse the previous output.
        if ((i and 0x13) == 18 && composer1.skipping) {
            composer1.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(944566643, i, -1, "com.obvivo.printing.ui.ReportDialog.<anonymous>.<anonymous> (ReportDialog.kt:88)")
            }
            val modifier = aC.a(Modifier.Companion_2, 0.0f, 1)
            val controller = report
            val messageState = message
            val arrangements = b_2.a
            val policy: MeasurePolicy = av.a(b_2.a(), Alignment.Companion_2.getTop(), composer1, 0)
            val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer1, 0)
            val currentCompositionLocalMap: CompositionLocalMap = composer1.currentCompositionLocalMap
            val modifier1 = ComposedModifierKt.materializeModifier(composer1, modifier)
            val constructor = ComposeUiNode.Companion_2.getConstructor()
            // invalidApplier fails the composition before any node is created when the applier is
            // not an Applier.
            if (composer1.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer1.startReusableNode()
            // A node is created only on first insertion. On recomposition the existing node is
            // reused and only its properties are updated.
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
            // The key hash is pushed to the node only when inserting or when it differs from the
            // remembered hash, so an unchanged recomposition skips this setter.
            if (composer2.inserting || !Intrinsics.areEqual(composer3.rememberedValue(), Integer.valueOf(currentCompositeKeyHash))) {
                composer3.updateRememberedValue(currentCompositeKeyHash)
                composer2.apply(currentCompositeKeyHash, setCompositeKeyHash)
            }
            Updater.set_impl_2(composer2, modifier1, ComposeUiNode.Companion_2.getSetModifier())
            val composer4 = composer1
            val rowScope = az.a
            val composer5 = composer4
            PreviewDoc(null, null, composer5, 0, 3)
            // Key 2107875189 must stay equal to the key ReportBodyContent traces with. The flags
            // pass the scope's bits through and add 0x180 (3 shifted left by 7) for the third
            // argument. For example, i = 4 gives 0x180 or 4 = 388.
            f_2.a(scope1, null, ComposableLambdaKt.rememberComposableLambda(2107875189, true, ReportBodyContent(controller, messageState), composer5, 54), composer5, 0x180 or (0xe and i), 1)
            composer1.endNode()
            if (ComposerKt.isTraceInProgress()) {
            }
        }
    }
}
