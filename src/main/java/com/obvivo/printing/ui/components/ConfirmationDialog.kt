package com.obvivo.printing.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Holds no state of its own, and confirmAction does not also invoke closeAction.
 */
@Composable
fun ConfirmationDialog(
    title: String,
    message: String,
    confirmAction: () -> Unit,
    closeAction: () -> Unit
) {
    AlertDialog(
        onDismissRequest = { closeAction() },
        confirmButton = {
            Button(onClick = { confirmAction() }) {
                Text(text = "OK")
            }
        },
        dismissButton = {
            TextButton(onClick = { closeAction() }) {
                // Cancel and the dismiss request both invoke closeAction, so callers cannot tell
                // them apart.
                Text(text = "Cancel")
            }
        },
        title = {
            Text(text = title)
        },
        text = {
            Text(text = message)
        }
    )
}
