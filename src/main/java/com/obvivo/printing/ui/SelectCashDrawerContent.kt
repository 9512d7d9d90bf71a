package com.obvivo.printing.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.translations
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.ui.components.ExposedDropdownMenu

/**
 * This is the cash drawer dialog body. It shows a prompt centred horizontally, a gap, and a
 * dropdown over the current printers, and it writes the pick into selectedPrinter.
 */
internal class SelectCashDrawerContent(private val printers: State<List<Printer>>, private val selectedPrinter: MutableState<Printer?>) {
    @Composable
    operator fun invoke() {
            val modifier = Modifier.fillMaxWidth().padding(5.dp)
            val centerHorizontally = Alignment.CenterHorizontally
            val state = printers
            val selected = selectedPrinter
            Column(modifier, horizontalAlignment = centerHorizontally) {
            // The English sentence is the translation key, so rewording it needs a matching
            // catalog entry.
            Text(translations.translate("Select the printer that connects to the cash drawer:"))
            Spacer(Modifier.height(20.dp))
            // The list is read from the state here, so a change to the printers recomposes this
            // body and refills the dropdown.
            val list: List<Printer?> = state.value
            val modifier2 = Modifier.widthIn(min = 400.dp).pointerHoverHand()
            val selectedItem = selected.value
            val list1 = list
            val modifier3 = modifier2
            val function1: (Printer?) -> String
            // The label lambda is remembered with no key. It depends only on its argument, so one
            // instance serves every recomposition.
            function1 = remember { { printer -> printer?.let { printerName(it) }.orEmpty() } }
            val function2 = SelectCashDrawerDialogSingletons.itemLambda
            // initialSelection is null until a printer has been chosen.
            val initialSelection = selectedItem
            val function3: (Printer?) -> Unit
            // This lambda is remembered with no key as well. It keeps writing to the state object
            // captured on first composition, and a different selectedPrinter passed later is not
            // picked up.
            function3 = remember { { printer -> printer?.let { selectPrinter(selected, it) } } }
            ExposedDropdownMenu(list1, modifier3, function1, { index, item -> item?.let { function2(index, it) } },
                selectedItem = initialSelection, onSelect = function3)
            }
    }

    private fun printerName(printer: Printer): String {
        return printer.name
    }

    private fun selectPrinter(state: MutableState<Printer?>, printer: Printer) {
        state.value = printer
    }
}
