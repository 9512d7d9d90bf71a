package com.obvivo.printing.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.obvivo.printing.desktop.DesktopUtils

/**
 * Composable function for an exposed dropdown menu.
 *
 * @param items The list of items to be displayed in the dropdown menu.
 * @param modifier Modifier to be applied to the text field of the dropdown menu.
 * @param itemToString Function to convert an item to its string representation.
 * @param itemContent Composable function to define the content of each item in the dropdown menu.
 * @param textStyle Style to be applied to the text of the selected item.
 * @param color Color of the text field, darkened while it is hovered.
 * @param selectedColor Background color of the selected item in the menu.
 * @param menuColor Background color of the menu and its other items.
 * @param selectedItem The currently selected item in the dropdown menu.
 * @param onSelect Callback function triggered when an item is selected.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun <T> ExposedDropdownMenu(
    items: List<T>,
    modifier: Modifier = Modifier,
    itemToString: (T) -> String = { it.toString() },
    itemContent: @Composable (index: Int, item: T) -> Unit = { _, item ->
        Text(itemToString(item), modifier = Modifier, overflow = TextOverflow.Ellipsis, maxLines = 1)
    },
    textStyle: TextStyle = TextStyle.Default,
    color: Color = MaterialTheme.colorScheme.primaryContainer,
    selectedColor: Color = MaterialTheme.colorScheme.primaryContainer,
    menuColor: Color = MaterialTheme.colorScheme.background,
    selectedItem: T = items[0],
    onSelect: (item: T) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }

    // Toggles its own flag rather than taking the requested value.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = !expanded },
    ) {
        var hovered by remember { mutableStateOf(false) }
        // Hover state drives the field colour; Enter and Exit events below update it.
        val fieldColor = if (hovered) DesktopUtils.darkenColor(color, 0.9f) else color
        // Display-only field: disabled and read-only, so typing never changes it and onValueChange
        // has nothing to do. The PrimaryNotEditable anchor makes a click open the menu. The
        // caller's modifier is chained after the anchor.
        BasicTextField(
            value = itemToString(selectedItem),
            onValueChange = { },
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).then(modifier),
            enabled = false,
            readOnly = true,
            textStyle = textStyle,
            singleLine = true,
            decorationBox = { innerTextField ->
                Row(
                    modifier = Modifier
                        .background(fieldColor)
                        .onPointerEvent(PointerEventType.Enter) { hovered = true }
                        .onPointerEvent(PointerEventType.Exit) { hovered = false },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight makes the text take the free width, pushing the icon to the end.
                    Box(modifier = Modifier.weight(1f)) {
                        innerTextField()
                    }
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
                }
            },
        )

        // Inside the box scope this resolves to the scope's menu, not to this function, which also
        // needs items and onSelect.
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(menuColor)
        ) {
            // Items are matched with ==, so every item equal to selectedItem is highlighted. With
            // an empty list and no selectedItem given, the items[0] default throws.
            items.forEachIndexed { index, item ->
                val backgroundColor = if (item == selectedItem) selectedColor else menuColor

                // The selection is not stored here; the shown text changes only when the caller
                // passes the chosen item back as selectedItem.
                DropdownMenuItem(
                    text = { itemContent(index, item) },
                    onClick = { onSelect(item); expanded = false },
                    modifier = Modifier.background(backgroundColor),
                )
            }
        }
    }
}
