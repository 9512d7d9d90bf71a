package com.obvivo.printing.ui.components

import androidx.compose.d.cp
import androidx.compose.d.r
import androidx.compose.d.z
import androidx.compose.runtime.Composable

/**
 * Holds no state of its own, and onConfirm does not also invoke onDismiss.
 */
@Composable
fun ConfirmationDialog(
    title: String,
    message: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    r.a(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            z.a(onClick = { onConfirm() }) {
                cp.a(text = "OK")
            }
        },
        dismissButton = {
            z.b(onClick = { onDismiss() }) {
                // Cancel and the dismiss request both invoke onDismiss, so callers cannot tell
                // them apart.
                cp.a(text = "Cancel")
            }
        },
        title = {
            cp.a(text = title)
        },
        text = {
            cp.a(text = message)
        }
    )
}
