package com.app.toast

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape

/**
 * Holds every argument for one toast surface so that invoke can render it later. All values are
 * fixed at construction.
 */
internal class SurfaceHost(
    private val content: @Composable (ToastItem, @Composable () -> Unit) -> Unit,
    private val source: DataSource,
    private val listener: SnackbarQueue,
    private val item: ToastItem,
    private val enabled: Boolean,
    private val rowCount: Int,
    private val colCount: Int,
    private val iconBuilder: @Composable (ToastItem) -> ToastWidth,
    private val selected: Boolean,
    private val weight: Float,
    private val fillColor: Long,
    private val borderColor: Long,
    private val clipShape: @Composable (ToastItem) -> Shape,
    private val paddingBuilder: @Composable (ToastItem) -> PaddingValues,
    private val alignment: Alignment,
    private val minWidth: Int,
    private val minHeight: Int,
    private val config: ToastOffsetCalculator,
    private val defaults: ToastHost,
    private val textStyle: BorderStroke,
    private val background: Brush,
    private val headerContent: @Composable (ToastItem) -> Unit,
    private val bodyContent: @Composable (ToastItem) -> Unit,
    private val footerContent: @Composable (ToastItem) -> Unit,
    private val slotContent: @Composable (BoxScope, ToastItem) -> Unit
) {

    @Composable
    internal operator fun invoke(
    ) {

        // The item handed to the outer content slot is read from source on each composition. It is
        // not taken from the item field.
        content(source.item) {
            // A new SurfaceContent is built each time the inner slot runs, so no state carries
            // over between compositions.
            SurfaceContent(
                listener, item, enabled, rowCount, source, colCount,
                iconBuilder, selected, weight, fillColor, borderColor,
                clipShape, paddingBuilder, alignment, minWidth, minHeight,
                config, defaults, textStyle, background, headerContent,
                bodyContent, footerContent, slotContent
            ).Content()
        }
    }
}
