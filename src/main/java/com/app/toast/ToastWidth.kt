/*
 * Holds a toast's width limits: by default no minimum, at most 380 dp, and filling the available
 * width.
 */
package com.app.toast

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How wide a toast may be. */
class ToastWidth(
    private val min: Dp = Dp.Unspecified,
    private val max: Dp = 380.dp,
    private val fillMaxWidth: Boolean = true,
) {
    fun minWidth(): Dp = min
    fun maxWidth(): Dp = max
    fun fillMaxWidth(): Boolean = fillMaxWidth
}
