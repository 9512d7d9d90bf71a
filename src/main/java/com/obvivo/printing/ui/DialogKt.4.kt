package com.obvivo.printing.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvivo.printing.data.SizeMM
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.desktop.translationLocal
import com.obvivo.printing.ui.components.OutlinedTextField
import io.github.meldatro.b.a.FieldScope

@Composable
fun SizeInputFields(state: FieldScope<PrintSettings, SizeMM>) {
    val t = translationLocal.current

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        SizeInputField(
            t.translate("Width"),
            state.currentValue.width.toString(),
            onDigits = remember(state) { { state.setHorizontalOffset(it) } },
            onFocusLost = remember(state) { { state.validate() } },
            shapes = MaterialTheme.shapes
        )
        Text(
            "x",
            modifier = Modifier.padding(horizontal = 5.dp)
        )
        SizeInputField(
            t.translate("Height"),
            state.currentValue.height.toString(),
            onDigits = remember(state) { { state.setVerticalOffset(it) } },
            onFocusLost = remember(state) { { state.validate() } },
            shapes = MaterialTheme.shapes
        )
    }
}

@Composable
private fun SizeInputField(
    label: String,
    initialValue: String,
    onDigits: (Int) -> Unit,
    onFocusLost: () -> Unit,
    shapes: Shapes
) {
    // Not keyed on initialValue, so the field keeps what was typed; a later change to the shown
    // size does not reset the text.
    val state =
        remember { mutableStateOf(initialValue) }
    val d = state.value

    OutlinedTextField(
        modifier = Modifier.widthIn(max = 100.dp).height(30.dp)
            .clip(shapes.small)
            .onFocusChanged(remember(onFocusLost) {
                { focusState: FocusState -> if (!focusState.isFocused) onFocusLost() }
            }),
        shape = shapes.small,
        contentPadding = PaddingValues(horizontal = 5.dp, vertical = 5.dp),
        value = d,
        onValueChange = remember(onDigits) {
            { text: String ->
                // Only digits are accepted; the number is passed on while typing
                if (text.all { it.isDigit() }) {
                    // Empty text passes the digit check (all is true for no characters), so
                    // clearing the field is allowed.
                    state.value = text
                    // An empty field or a number beyond Int range gives null here, so the text is
                    // still shown but nothing is passed on. For example, "" and "99999999999"
                    // leave the last width unchanged.
                    text.toIntOrNull()?.let(onDigits)
                }
            }
        },
        placeholder = {
            Text(text = label, fontWeight = FontWeight.W600, color = LocalContentColor.current.copy(0.9f))
        },
        trailingIcon = { Text("mm", fontSize = 12.sp) },
        singleLine = true
    )
}

@Composable
fun CustomScale(
    scope: ColumnScope,
    checked: Boolean,
    label: String,
    modifier: Modifier,
    isError: Boolean = false,
    onSubmit: () -> Unit,
    onReset: () -> Unit,
    onTextChange: (String) -> Unit
) {
    val requester = remember { FocusRequester() }
    // The effect leaves composition when checked turns false, so each new check requests focus
    // again.
    if (checked) LaunchedEffect(Unit) { requester.requestFocus() }

    with(scope) {
        // Called through the ColumnScope receiver, so the content expands and shrinks vertically
        // within the column.
        AnimatedVisibility(checked) {
            CustomScaleContent(
                requester,
                label,
                onTextChange,
                modifier,
                onSubmit,
                onReset,
                isError
            )
        }
    }
}
