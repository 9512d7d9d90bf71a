/*
 * Maps each toast status type to a palette of three colours, with one table for light themes and
 * one for dark, and getColors picks the table by the dark flag before looking the type up in it.
 */
package com.app.toast.theme

import androidx.compose.ui.graphics.Color
import com.app.toast.ItemOptions
import com.app.toast.common.IconPalette

/**
 * Light-theme palettes, one entry per type in the same order as the dark table.
 */
private val lightColors = mapOf(
    ItemOptions.Normal to IconPalette(Color.White, Color(0xFF171717), Color(0xFFEDEDED)),
    ItemOptions.Success to IconPalette(Color(0xFFECFDF3), Color(0xFF008A2E), Color(0xFFD3FDE5)),
    ItemOptions.Info to IconPalette(Color(0xFFF0F8FF), Color(0xFFF0973DC), Color(0xFFD3E0FD)),
    ItemOptions.Warning to IconPalette(Color(0xFFFFFCF0), Color(0xFFDC7609), Color(0xFFFDF5D3)),
    ItemOptions.Error to IconPalette(Color(0xFFFFF0F0), Color(0xFFE60000), Color(0xFFFFE0E1)),
)

/**
 * Dark-theme counterparts of the light palettes, keyed by the same five types.
 */
private val darkColors = mapOf(
    ItemOptions.Normal to IconPalette(Color.Black, Color(0xFFFCFCFC), Color(0xFF333333)),
    ItemOptions.Success to IconPalette(Color(0xFF001F0F), Color(0xFF59F3A6), Color(0xFF003D1C)),
    ItemOptions.Info to IconPalette(Color(0xFF000D1F), Color(0xFF5896F3), Color(0xFF00113D)),
    ItemOptions.Warning to IconPalette(Color(0xFF1D1F00), Color(0xFFF3CF58), Color(0xFF3D3D00)),
    ItemOptions.Error to IconPalette(Color(0xFF2D0607), Color(0xFFFF9EA1), Color(0xFF4D0408)),
)

/**
 * A type missing from the chosen map makes the !! throw NullPointerException instead of returning
 * a default palette.
 */
fun getColors(type: ItemOptions, dark: Boolean): IconPalette =
    if (dark) darkColors[type]!! else lightColors[type]!!
