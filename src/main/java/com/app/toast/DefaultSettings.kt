/*
 * Supplies the default duration, shape, slots and colours of a toast. The icon and message slots
 * take their colour from LocalIconTint, so they follow whatever tint the caller provides. border,
 * brush and color all go through palette, which picks the item's own kind when rich is true and
 * Normal otherwise, then reads one field of the result.
 */
package com.app.toast

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.toast.theme.getColors
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** Default look of a toast. Without rich colours every kind is drawn in the Normal colours. */
object DefaultSettings {
    fun defaultDuration(): Duration = 4000.milliseconds

    fun shape(): Shape = RoundedCornerShape(8.dp)

    /** Icon slot: the item's own icon, else one per kind (none for Normal). */
    @Composable
    fun iconSlot(item: ToastItem) {
        // An item icon that is not an ImageVector is ignored and the kind's icon is used instead.
        // Normal returns before drawing anything, so a Normal toast without a vector icon has no
        // icon.
        val icon = item.icon as? ImageVector ?: when (item.type) {
            ItemOptions.Normal -> return
            ItemOptions.Success -> Icons.Filled.CheckCircle
            ItemOptions.Warning -> Icons.Filled.Warning
            // Error has no icon of its own here and shows the Info one.
            ItemOptions.Info, ItemOptions.Error -> Icons.Filled.Info
        }
        Image(
            icon,
            contentDescription = null,
            modifier = Modifier.padding(end = 16.dp).size(20.dp),
            colorFilter = ColorFilter.tint(LocalIconTint.current),
        )
    }

    /** Message slot: the item's message. */
    @Composable
    fun messageSlot(item: ToastItem) {
        BasicText(item.message.toString(), style = TextStyle(color = LocalIconTint.current, fontSize = 14.sp))
    }

    /** Action slot: toasts here carry no action, so it stays empty. */
    @Composable
    fun actionSlot(item: ToastItem) {
    }

    /**
     * With rich false every kind maps to Normal, so border, brush and color all draw on one
     * palette; dark is passed straight to getColors.
     */
    private fun palette(item: ToastItem, rich: Boolean, dark: Boolean) =
        getColors(if (rich) item.type else ItemOptions.Normal, dark)

    fun border(item: ToastItem, rich: Boolean, dark: Boolean): BorderStroke =
        BorderStroke(0.8.dp, palette(item, rich, dark).border)

    fun brush(item: ToastItem, rich: Boolean, dark: Boolean): Brush = SolidColor(palette(item, rich, dark).background)

    fun color(item: ToastItem, rich: Boolean, dark: Boolean): Color = palette(item, rich, dark).content
}
