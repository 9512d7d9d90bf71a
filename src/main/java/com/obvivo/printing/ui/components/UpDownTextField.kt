/*
 * Draws a single-line text field with a stacked pair of clickable arrows in its trailing slot,
 * used to step a value up or down. The component never changes the text itself. Typing goes to
 * onValueChange, and arrow clicks call onUp or onDown, so the caller owns the value and decides
 * what each step does.
 */
package com.obvivo.printing.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.obvivo.printing.desktop.pointerHoverHand

@Composable
fun UpDownTextField(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    onUp: () -> Unit,
    onDown: () -> Unit,
    isError: Boolean = false,
    shape: Shape = MaterialTheme.shapes.small,
) {
    // The same shape clips the modifier and is passed to the field, so the clipped area matches
    // the field's own corners.
    TextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier.clip(shape),
        trailingIcon = {
            // add up and down arrow icons
            Column(
                modifier = Modifier.padding(horizontal = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // One drop-down arrow icon serves both buttons, and the up arrow is this icon
                // rotated 180 degrees.
                val icon = Icons.Default.ArrowDropDown
                // Giving weight(1f) to both icons splits the column's height evenly between the
                // two arrows, and each arrow shows a hand cursor on hover.
                Icon(
                    icon,
                    "Up",
                    Modifier.rotate(180f).weight(1f).pointerHoverHand().clickable { onUp.invoke() }
                )
                Icon(
                    icon,
                    "Down",
                    Modifier.weight(1f)
                        .pointerHoverHand()
                        .clickable { onDown.invoke() })
            }
        },
        isError = isError,
        singleLine = true,
        shape = shape,
        contentPadding = PaddingValues(5.dp)
    )
}
