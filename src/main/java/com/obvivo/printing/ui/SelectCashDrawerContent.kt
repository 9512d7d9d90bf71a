/*
 * Composes the body of the cash-drawer dialog: a layout node holding a translated prompt and a
 * dropdown that lists the printers from shared state. The node is opened, its measure policy,
 * locals, key hash and modifier are set, its children are emitted, and only then is it closed.
 * Picking an entry writes that printer into the shared selection state, which also seeds the
 * dropdown's initial choice.
 */
package com.obvivo.printing.ui

import androidx.compose.b.c.E
import androidx.compose.b.c.A
import androidx.compose.b.c.aC
import androidx.compose.b.c.aa
import androidx.compose.b.c.af
import androidx.compose.b.c.b_2
import androidx.compose.d.cp
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.LocalizationKt
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.ui.components.ExposedDropdownMenu
import kotlin.jvm.internal.Intrinsics

/**
 * printers is only read; selectedPrinter is read for the initial choice and written when an entry
 * is picked.
 */
internal class SelectCashDrawerContent(private val printers: State<List<Printer>>, private val selectedPrinter: MutableState<Printer?>) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, intValue: Int) {
        val composer1 = composer
        // When the low bits of the flags equal 2 and the composer is skipping, the whole body is
        // skipped; flags of 0 or 3 recompose it.
        if (intValue and 3 == 2 && composer1.skipping) {
            composer1.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1538518943, intValue, -1, "com.obvivo.printing.ui.SelectCashDrawerDialog.<anonymous>.<anonymous> (SelectCashDrawerDialog.kt:75)")
            }
            val modifier = af.a(aC.c(Modifier.Companion_2, 0.0f, 1), Dp.constructor_impl(5.0f))
            val centerHorizontally = Alignment.Companion_2.getCenterHorizontally()
            val state = printers
            val selected = selectedPrinter
            val arrangements = b_2.a
            val arrangement = b_2.c()
            val policy: MeasurePolicy = A.a(arrangement, centerHorizontally, composer1, 48)
            val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer1, 0)
            val currentCompositionLocalMap: CompositionLocalMap = composer1.currentCompositionLocalMap
            val modifier1 = ComposedModifierKt.materializeModifier(composer1, modifier)
            val constructor = ComposeUiNode.Companion_2.getConstructor()
            if (composer1.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            // Opening the node and endNode must bracket every child emitted below; inserting
            // creates a fresh node, and recomposition reuses the existing one.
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
            // The key hash is stored and pushed to the node only on first insertion or when it
            // differs from the remembered value, e.g. a remembered 17 against a current 17 skips
            // the update.
            if (composer2.inserting || !Intrinsics.areEqual(composer3.rememberedValue(), Integer.valueOf(currentCompositeKeyHash))) {
                composer3.updateRememberedValue(currentCompositeKeyHash)
                composer2.apply(currentCompositeKeyHash, setCompositeKeyHash)
            }
            Updater.set_impl_2(composer2, modifier1, ComposeUiNode.Companion_2.getSetModifier())
            val composer4 = composer1
            val columnScope = E.a
            val composer5 = composer4
            // The prompt is looked up by its literal English sentence as the translation key.
            cp.a(LocalizationKt.getTranslations().translate("Select the printer that connects to the cash drawer:"), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer5, 0, 0, 131070)
            aa.a(aC.b(Modifier.Companion_2, Dp.constructor_impl(20.0f)), composer5, 6)
            // The list and the current selection are read from state here, so a change to either
            // schedules recomposition of this body.
            val list = getPrinters(state)
            val modifier2 = pointerHoverHand(aC.a(Modifier.Companion_2, Dp.constructor_impl(400.0f), 0.0f, 2))
            val selectedItem = getSelectedPrinter(selected)
            val list1 = list
            val modifier3 = modifier2
            // Each replace group holds one remembered lambda: it is created and stored when the
            // slot is empty on first composition, then reused unchanged on every later pass.
            composer5.startReplaceGroup(-890844079)
            val composer6 = composer5
            val rememberedLabel = composer5.rememberedValue()
            val function1: (Printer) -> String
            if (rememberedLabel == Composer.Companion_2.getEmpty()) {
                // The dropdown labels each printer by its name.
                function1 = { printer -> printerName(printer) }
                composer6.updateRememberedValue(function1)
            } else {
                function1 = rememberedLabel as (Printer) -> String
            }
            composer5.endReplaceGroup()
            val singletons = `ComposableSingletons$SelectCashDrawerDialogKt`.INSTANCE
            val function2 = `ComposableSingletons$SelectCashDrawerDialogKt`.getItemLambda()
            val style: TextStyle? = null
            val defaultColor = 0L
            val defaultBackgroundColor = 0L
            val defaultSelectedColor = 0L
            val initialSelection = selectedItem
            composer5.startReplaceGroup(-890827838)
            val composer7 = composer5
            val rememberedSelect = composer5.rememberedValue()
            val function3: (Printer) -> Unit
            if (rememberedSelect == Composer.Companion_2.getEmpty()) {
                // Choosing an entry writes it into selectedPrinter, which becomes the
                // initialSelection on the next recomposition.
                function3 = { printer -> selectPrinter(selected, printer) }
                composer7.updateRememberedValue(function3)
            } else {
                function3 = rememberedSelect as (Printer) -> Unit
            }
            composer5.endReplaceGroup()
            // The list, modifier, label and item lambdas, initial choice and select callback all
            // go into one menu call inside the open node.
            ExposedDropdownMenu.DropdownMenu(list1, modifier3, function1, function2, style, defaultColor, defaultBackgroundColor, defaultSelectedColor, initialSelection, function3, composer5, 0x30000d80 or (Printer.instanceCount shl 24), 240)
            // Closes the node opened above; the prompt and dropdown become its children.
            composer1.endNode()
            if (ComposerKt.isTraceInProgress()) {
            }
        }
    }

    /**
     * Used only as the label function handed to the dropdown.
     */
    private fun printerName(printer: Printer): String {
        return printer.getName()
    }

    /**
     * Called only from the remembered select callback.
     */
    private fun selectPrinter(state: MutableState<Printer?>, printer: Printer) {
        setSelectedPrinter(state, printer)
    }
}
