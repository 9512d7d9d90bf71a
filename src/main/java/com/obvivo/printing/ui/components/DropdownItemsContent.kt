package com.obvivo.printing.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.obvivo.printing.desktop.pointerHoverHand

// Composable lambda that renders the list of dropdown items inside a DropdownMenu.
internal class DropdownItemsContent(
    private val items: List<Any>,
    private val selectedItem: Any?,
    private val selectedColor: Color,
    private val unselectedColor: Color,
    private val onItemSelected: (Any) -> Unit,
    private val itemContent: @Composable (Int, Any) -> Unit,
    private val contentFlags: Int,
    private val expandedState: MutableState<Boolean>) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Selection is decided by position, so only the first item equal to selectedItem is
        // highlighted, and a null or absent selectedItem gives index -1, leaving every item
        // unselected.
        items.forEachIndexed { index, item ->
            val isSelected = index == items.indexOf(selectedItem)
            val backgroundColor = if (isSelected) selectedColor else unselectedColor

            val itemModifier = Modifier.height(Dp(30f)).background(backgroundColor).pointerHoverHand()

            DropdownMenuItem(
                { itemContent(index, item) },
                { dismissAndSelect(onItemSelected, item, expandedState) },
                itemModifier
            )
        }
    }

    private fun dismissAndSelect(
        onItemSelected: (Any) -> Unit,
        item: Any,
        expandedState: MutableState<Boolean>
    ) {
        // The expanded state is set before the callback runs, so it is already updated even if
        // onItemSelected throws.
        expandedState.value = false
        onItemSelected(item)
    }
}
