/*
 * Puts Material 3 filled and outlined decorations around a BasicTextField whose inner padding the
 * caller chooses. Both public functions pass their arguments to CompactTextField along with a
 * decoration lambda. CompactTextField owns the interaction source, the text colour and the cursor
 * colour. BasicTextField calls the lambda with its inner text field, and the lambda hands that
 * field and the shared interaction source to the matching Material DecorationBox. Both variants
 * are always enabled, show text without transformation and have no label slot.
 */
package com.obvivo.printing.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation

/** A filled text field whose inner padding the caller sets, so it fits in a compact row. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current,
    placeholder: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    singleLine: Boolean = true,
    shape: Shape = TextFieldDefaults.shape,
    contentPadding: PaddingValues = TextFieldDefaults.contentPaddingWithoutLabel(),
) {
    // The box gets the same value, singleLine, enabled and VisualTransformation.None as the inner
    // field. It uses the value to decide whether the placeholder shows, so a mismatch would show
    // the placeholder over typed text or hide it on empty input.
    CompactTextField(value, onValueChange, modifier, textStyle, singleLine) { innerTextField, interactionSource ->
        TextFieldDefaults.DecorationBox(
            value = value,
            innerTextField = innerTextField,
            enabled = true,
            singleLine = singleLine,
            visualTransformation = VisualTransformation.None,
            interactionSource = interactionSource,
            isError = isError,
            placeholder = placeholder,
            trailingIcon = trailingIcon,
            shape = shape,
            contentPadding = contentPadding,
        )
    }
}

/** An outlined text field whose inner padding the caller sets. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current,
    placeholder: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    singleLine: Boolean = true,
    shape: Shape = OutlinedTextFieldDefaults.shape,
    contentPadding: PaddingValues = OutlinedTextFieldDefaults.contentPadding(),
) {
    // Here the shape goes to the Container rather than the box. The Container draws the outline
    // and reads the same interaction source and isError, so focus and errors change the border
    // colour.
    CompactTextField(value, onValueChange, modifier, textStyle, singleLine) { innerTextField, interactionSource ->
        OutlinedTextFieldDefaults.DecorationBox(
            value = value,
            innerTextField = innerTextField,
            enabled = true,
            singleLine = singleLine,
            visualTransformation = VisualTransformation.None,
            interactionSource = interactionSource,
            isError = isError,
            placeholder = placeholder,
            trailingIcon = trailingIcon,
            contentPadding = contentPadding,
            container = {
                OutlinedTextFieldDefaults.Container(
                    enabled = true,
                    isError = isError,
                    interactionSource = interactionSource,
                    shape = shape,
                )
            },
        )
    }
}

/** The text field both wrappers share; [decoration] draws the filled or outlined box around the text. */
@Composable
private fun CompactTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    textStyle: TextStyle,
    singleLine: Boolean,
    decoration: @Composable (innerTextField: @Composable () -> Unit, interactionSource: MutableInteractionSource) -> Unit,
) {
    // Remembered so it survives recomposition. The same instance reaches both BasicTextField and
    // the decoration, which lets focus and hover on the text be seen by the box.
    val interactionSource = remember { MutableInteractionSource() }
    // An unspecified colour, as in a default TextStyle, falls back to onSurface; a style with an
    // explicit colour keeps it.
    val color = textStyle.color.takeOrElse { MaterialTheme.colorScheme.onSurface }
    // The cursor uses the theme's primary colour. The decorationBox lambda adds the interaction
    // source, because BasicTextField passes only the inner field.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle.copy(color = color),
        singleLine = singleLine,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = { innerTextField -> decoration(innerTextField, interactionSource) },
    )
}
