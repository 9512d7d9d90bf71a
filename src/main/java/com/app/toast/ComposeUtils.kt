/*
 * Wires a form's state into Compose, draws the toasts' round close button and adds validation
 * rules to form fields. useForm collects the form's state flow and passes a FormScope and the
 * latest value to its content. Each rule helper builds one validator and hands it to withSupplier,
 * which adds it to the field and returns that same field. CloseButton takes its default border,
 * background and icon tint from composition locals read where it is called.
 */
package com.app.toast

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.app.toast.icons.CloseIcon

import io.github.meldatro.form.compose.FormScope
import io.github.meldatro.form.core.Custom
import io.github.meldatro.form.core.FieldValidator
import io.github.meldatro.form.core.FormHost
import io.github.meldatro.form.core.GreaterThanOrEquals
import io.github.meldatro.form.core.LesserThanOrEquals
import io.github.meldatro.form.core.Required
import io.github.meldatro.form.core.ValidatorContainer

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.ResourceReader

/**
 * collectAsState without an initial value needs stateFlow to be a StateFlow, so even the first
 * composition has a value to pass to content.
 */
@Composable
fun <T> useForm(
    form: FormHost<T>,
    content: @Composable (FormScope<T>, T) -> Unit
) {
    // Each new value collected from form.stateFlow recomposes content with that value.
    val state = form.stateFlow.collectAsState()
    // A new FormScope wraps form on every recomposition.
    content(
        FormScope(form),
        state.value
    )
}

/**
 * The toasts' close button, and the form rules that the settings forms add to a field; each rule
 * returns the field, so calls can be nested.
 */
object ComposeUtils {
    /**
     * With the default offset, the button is drawn 8dp left and 8dp up from where layout places
     * it, and the space it takes in layout stays the same.
     */
    @Composable
    fun CloseButton(
        modifier: Modifier = Modifier,
        border: BorderStroke = LocalBorderStroke.current,
        background: Brush = LocalBackgroundBrush.current,
        tintColor: Color = LocalIconTint.current,
        size: Dp = DefaultCloseButtonSize,
        shape: Shape = CircleShape,
        offset: DpOffset = DpOffset(x = -(8).dp, y = -(8).dp),
        contentDescription: String? = null,
        onClick: () -> Unit,
    ) {
        // Padding comes after clickable, so the 4dp inset shrinks only the icon and not the tap
        // area: a 24dp button leaves 16dp for the icon.
        Box (
            modifier = modifier
                .size(size)
                .offset(offset.x, offset.y)
                // The background and tap area are clipped to [shape], as the border is.
                .clip(shape)
                .background(background)
                .border(border.width, border.brush, shape)
                .clickable { onClick.invoke() }
                .padding(4.dp)
                .testTag("CloseButton"),
            contentAlignment = Alignment.Center
        ) {
            // The tint filter recolours the icon with tintColor, and the default null
            // contentDescription leaves the icon without an accessibility label.
            Image(
                imageVector = CloseIcon,
                contentDescription = contentDescription,
                colorFilter = ColorFilter.tint(tintColor)
            )
        }
    }

    /** Adds the rule built by [supplier] to this field and returns the field. */
    fun <V> ValidatorContainer<V>.withSupplier(
        supplier: () -> FieldValidator<V>
    ): ValidatorContainer<V> {
        // The supplier runs once on each call, so each call adds its own new validator.
        this.addValidator(supplier.invoke())
        // Returning the receiver is what allows nesting, as in setMax(setMin(field, 0), 10).
        return this
    }

    fun <V> withValidator(
        field: ValidatorContainer<V>,
        errorMessage: String?,
        invoke: (value: V) -> Boolean
    ): ValidatorContainer<V> {
        return field.withSupplier { Custom(invoke, errorMessage) }
    }

    fun <V> withRequired(
        field: ValidatorContainer<V>,
        errorMessage: String? = null
    ): ValidatorContainer<V> {
        return field.withSupplier { Required(errorMessage) }
    }

    fun <V> setMin(
        field: ValidatorContainer<V>,
        minValue: Number,
        errorMessage: String? = null
    ): ValidatorContainer<V> {
        // In setMax(setMin(field, 1), 5), this inner call runs first, so the field gets the
        // minimum rule before the maximum rule.
        return field.withSupplier { GreaterThanOrEquals(minValue, errorMessage) }
    }

    fun <V> setMax(
        field: ValidatorContainer<V>,
        maxValue: Number,
        errorMessage: String? = null
    ): ValidatorContainer<V> {
        return field.withSupplier { LesserThanOrEquals(maxValue, errorMessage) }
    }
}

/**
 * The opt-in is needed because ResourceReader is part of the experimental resources API.
 */
@OptIn(ExperimentalResourceApi::class)
@Composable
fun getCurrentOrPreview(local: ProvidableCompositionLocal<ResourceReader>): ResourceReader {
    // This reads the reader from the nearest provider of local, or the local's default value if no
    // provider sets one.
    return local.current
}
