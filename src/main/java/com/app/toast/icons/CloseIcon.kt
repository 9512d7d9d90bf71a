/*
 * Exposes the outlined close icon, read from Icons on each access.
 */
package com.app.toast.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.ui.graphics.vector.ImageVector

val CloseIcon: ImageVector get() = Icons.Outlined.Close
