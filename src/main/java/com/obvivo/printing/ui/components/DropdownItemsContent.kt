/*
 * Renders a generic dropdown whose header shows the current selection and whose popup lists every
 * item, highlighting the selected one. The public composable keeps remembered hovered and expanded
 * flags and hands them to the header renderer. It also passes the expanded flag to
 * DropdownItemsContent, which clears it and then reports the chosen item through onItemChange.
 */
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
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.obvivo.printing.desktop.DesktopUtils

/**
 * A compact dropdown: a header showing [selectedItem] (darkened while hovered) that opens the list
 * of [items] on click; the selected item is drawn in [selectedColor], the others in [backgroundColor].
 */
@Composable
fun <T> DropdownMenu(
    items: List<T>,
    modifier: Modifier = Modifier,
    itemToString: (T) -> String = { it.toString() },
    itemContent: @Composable (index: Int, item: T) -> Unit = { _, item ->
        Text(itemToString(item), maxLines = 1, overflow = TextOverflow.Ellipsis)
    },
    textStyle: TextStyle = MaterialTheme.typography.bodyMedium,
    color: Color = MaterialTheme.colorScheme.primaryContainer,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    selectedColor: Color = MaterialTheme.colorScheme.primaryContainer,
    selectedItem: T,
    onItemChange: (item: T) -> Unit,
) {
    // Both flags survive recomposition: hovered picks the header color, and expanded drives the
    // click toggle and the popup's visibility.
    val hovered = remember { mutableStateOf(false) }
    val expanded = remember { mutableStateOf(false) }
    // A click anywhere in the box flips expanded, so clicking the header while open closes it.
    // Clicks outside go through onDismissRequest instead.
    Box(modifier.clickable { expanded.value = !expanded.value }) {
        DropdownMenuContent(if (hovered.value) DesktopUtils.darkenColor(color) else color, hovered, expanded)() {
            Text(itemToString(selectedItem), style = textStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        androidx.compose.material3.DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier.background(backgroundColor),
        ) {
            // The casts are unchecked because T is erased at runtime. They hold because every item
            // handed back comes from items. The trailing (this) invokes the renderer with the
            // popup's ColumnScope.
            @Suppress("UNCHECKED_CAST")
            DropdownItemsContent(
                items as List<Any>, selectedItem, selectedColor, backgroundColor, { onItemChange(it as T) },
                { index, item -> itemContent(index, item as T) }, expanded,
            )(this)
        }
    }
}

// Composable lambda that renders the list of dropdown items inside a DropdownMenu.
private class DropdownItemsContent(
    private val items: List<Any>,
    private val selectedItem: Any?,
    private val selectedColor: Color,
    private val unselectedColor: Color,
    private val onItemSelected: (Any) -> Unit,
    private val itemContent: @Composable (Int, Any) -> Unit,
    private val expandedState: MutableState<Boolean>) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        items.forEachIndexed { index, item ->
            val isSelected = index == items.indexOf(selectedItem)
            val backgroundColor = if (isSelected) selectedColor else unselectedColor

            // Each row gets a fixed 30 dp height and its own background, so the highlight covers
            // the full row.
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
        // Collapsing first means the popup is already closed when onItemSelected runs, even if
        // that callback throws.
        collapse(expandedState, false)
        onItemSelected(item)
    }

    /** Writes the expanded state through StateWriter, like the header's hover writes. */
    private fun collapse(state: MutableState<Boolean>, value: Boolean) = StateWriter.setExpanded(state, value)
}
