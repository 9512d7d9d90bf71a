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

import io.github.meldatro.b.a.d_2
import io.github.meldatro.b.b.a_2
import io.github.meldatro.b.b.c_2
import io.github.meldatro.b.b.i
import io.github.meldatro.b.b.k
import io.github.meldatro.b.b.l
import io.github.meldatro.b.b.n
import io.github.meldatro.b.b.p

import org.jetbrains.a.a.K

/**
 * With the default offset, the button is drawn 8dp left of and 8dp above where it is laid out. The
 * colour defaults are read from composition locals at the call site.
 */
@Composable
fun CloseButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    border: BorderStroke = LocalBorderStroke.current,
    background: Brush = LocalBackgroundBrush.current,
    tintColor: Color = LocalIconTint.current,
    size: Dp = DefaultCloseButtonSize,
    shape: Shape = CircleShape,
    offset: DpOffset = DpOffset(x = -(8).dp, y = -(8).dp),
    contentDescription: String? = null,
) {
    // Modifier order matters here: offset comes after size, so the button keeps its size and is
    // only shifted. Clickable comes before padding, so taps land anywhere in the full size, not
    // just the inset icon area.
    Box (
        modifier = modifier
            .size(size)
            .offset(offset.x, offset.y)
            // The background is always clipped to a circle; [shape] only applies to the border.
            .clip(CircleShape)
            .background(background)
            .border(border.width, border.brush, shape)
            .clickable { onClick.invoke() }
            .padding(4.dp)
            .testTag("CloseButton"),
        contentAlignment = Alignment.Center
    ) {
        Image(
            imageVector = CloseIcon,
            contentDescription = contentDescription,
            colorFilter = ColorFilter.tint(tintColor)
        )
    }
}

@Composable
fun <T> useForm(
    form: i<T>,
    content: @Composable (d_2<T>, T) -> Unit
) {
    // Each new value collected from form.b recomposes content with that value.
    val state = form.b.collectAsState()
    // A new d_2 wraps form on every recomposition.
    content(
        d_2(form),
        state.value
    )
}

/** Adds the rule built by [supplier] to this field and returns the field. */
fun <V> p<V>.withSupplier(
    supplier: () -> c_2<V>
): p<V> {
    // The supplier runs once, right away, and this is returned so calls can be chained.
    this.a(supplier.invoke())
    return this
}

fun <V> p<V>.withValidator(
    errorMessage: String?,
    invoke: (value: V) -> Boolean
): p<V> {
    return withSupplier { a_2(invoke, errorMessage) }
}

fun <V> p<V>.withRequired(
    errorMessage: String? = null
): p<V> {
    return withSupplier { n(errorMessage) }
}

fun <V> p<V>.withMinValue(
    minValue: Number,
    errorMessage: String? = null
): p<V> {
    return withSupplier { k(minValue, errorMessage) }
}

fun <V> p<V>.withMaxValue(
    maxValue: Number,
    errorMessage: String? = null
): p<V> {
    return withSupplier { l(maxValue, errorMessage) }
}

@Composable
fun getCurrentOrPreview(local: ProvidableCompositionLocal<K>): K {
    return local.current
}
