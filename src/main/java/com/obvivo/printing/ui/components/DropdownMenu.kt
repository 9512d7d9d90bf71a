package com.obvivo.printing.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.obvivo.printing.desktop.darkenColor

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
    onSelect: (item: T) -> Unit,
) {
    val hovered = remember { mutableStateOf(false) }
    val expanded = remember { mutableStateOf(false) }
    Box(modifier.clickable { expanded.value = !expanded.value }) {
        DropdownMenuContent(if (hovered.value) darkenColor(color) else color, hovered, expanded)() {
            Text(itemToString(selectedItem), style = textStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        androidx.compose.material3.DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier.background(backgroundColor),
        ) {
            @Suppress("UNCHECKED_CAST")
            DropdownItemsContent(
                items as List<Any>, selectedItem, selectedColor, backgroundColor, onSelect as (Any) -> Unit,
                itemContent as @Composable (Int, Any) -> Unit, 0, expanded,
            )(this)
        }
    }
}
