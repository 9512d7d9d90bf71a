/*
 * Draws the queue's toasts in a popup, layering the visible ones with a lazy layout. Toaster
 * builds a VisibleItemsState over state.getItems() and starts ToastSelectionSync to keep it in
 * step. It also remembers the offset calculator, the height store and the colour slots. Each
 * visible index is rendered by SurfaceHost inside composition locals that give that toast's
 * border, background and tint.
 */
package com.app.toast

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.layout.LazyLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.window.Popup

/**
 * Shows the toasts of [state] in a popup over the window, the newest in front; at most
 * [maxVisibleToasts] are seen at once.
 */
@Composable
fun Toaster(
    state: SnackbarQueue,
    modifier: Modifier = Modifier,
    maxVisibleToasts: Int = 3,
    expanded: Boolean = false,
    richColors: Boolean = true,
    darkTheme: Boolean = false,
    showCloseButton: Boolean = true,
    alignment: Alignment = Alignment.BottomCenter,
) {
    val items = state.getItems()
    // The lambdas give VisibleItemsState the item list by count, key, key lookup and dismissed
    // flag. It is rebuilt only when state or maxVisibleToasts change.
    val visible = remember(state, maxVisibleToasts) {
        VisibleItemsState(
            maxVisibleToasts,
            { items.size },
            { items[it].item.key },
            { key -> items.indexOfFirst { it.item.key == key } },
            { items[it].isDismissed() },
        )
    }
    // This is launched before the empty check, so the sync keeps running while no toast is shown.
    LaunchedEffect(state, visible) { ToastSelectionSync(state, visible, maxVisibleToasts) }
    if (items.isEmpty()) return

    val density = LocalDensity.current
    val offsets = remember(density, maxVisibleToasts) { ToastOffsetCalculator(density, maxVisibleToasts) }
    val heights = remember { ToastHost() }
    val borderOf = remember(richColors, darkTheme) { ToastAccentSlot(richColors, darkTheme) }
    val brushOf = remember(richColors, darkTheme) { ToastBrushSlot(richColors, darkTheme) }
    val colorOf = remember(richColors, darkTheme) { ToastColorSlot(richColors, darkTheme) }
    val shadow = (if (darkTheme) Color.Black else Color.Gray).value.toLong()
    val closeButton: @Composable (BoxScope, ToastItem) -> Unit =
        if (showCloseButton) { box, item -> ToastCloseAction(state, box, item) } else { _, _ -> }

    Popup(alignment = alignment) {
        LazyToasterBox(visible, alignment, modifier) { index ->
            val source = items[index]
            val item = source.item
            val shown = visible.visibleIndices
            val border = borderOf(item)
            val brush = brushOf(item)
            CompositionLocalProvider(
                LocalBorderStroke provides border,
                LocalBackgroundBrush provides brush,
                LocalIconTint provides colorOf(item),
            ) {
                // The stack index counts back from the last shown index: with shown [4, 5, 6],
                // index 6 gets 0 (the front) and index 4 gets 2. The trailing call invokes the
                // composable that SurfaceHost returns.
                SurfaceHost(
                    ToastLambdas.toastBox, source, state, item, expanded,
                    shown.size - 1 - shown.indexOf(index), maxVisibleToasts,
                    ToastDefaultWidth, false, 12f, shadow, shadow, ToastDefaultShape, ToastDefaultPadding, alignment,
                    300, 255, offsets, heights, border, brush,
                    ToastLambdas.iconSlot, ToastLambdas.messageSlot, ToastLambdas.actionSlot, closeButton,
                )()
            }
        }
    }
}

/** Lays the shown toasts over one another, older ones first, each placed by [alignment]. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun LazyToasterBox(
    state: VisibleItemsState,
    alignment: Alignment,
    modifier: Modifier,
    content: @Composable (index: Int) -> Unit,
) {
    val latest = rememberUpdatedState(content)
    // rememberUpdatedState lets the provider, kept while state stays the same, call the latest
    // content lambda without being rebuilt.
    val provider = remember(state) { ToastContent(state) { latest.value(it) } }
    LazyLayout(itemProvider = { provider }, modifier = modifier) { constraints ->
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        // Minimums are dropped, so each toast takes its own size instead of being stretched to the
        // incoming minimum.
        val placeables = state.visibleIndices.flatMap { index -> compose(index).map { it.measure(loose) } }
        // The toasts overlap, so the box is as wide as the widest and as tall as the tallest; with
        // none it is 0 by 0.
        val width = placeables.maxOfOrNull { it.width } ?: 0
        val height = placeables.maxOfOrNull { it.height } ?: 0
        layout(width, height) {
            placeables.forEach {
                // Each toast is aligned inside that box, and later indices are placed later, so
                // they are drawn above earlier ones.
                it.place(alignment.align(IntSize(it.width, it.height), IntSize(width, height), layoutDirection))
            }
        }
    }
}
