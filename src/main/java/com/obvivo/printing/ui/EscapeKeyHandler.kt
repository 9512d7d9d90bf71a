/*
 * Acts as a key-event callback: an Escape key-down calls onEscape and returns true, and every
 * other event returns false.
 */
package com.obvivo.printing.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Lambda for handling Escape key presses.
 */
internal class EscapeKeyHandler(
    private val onEscape: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Checking KeyDown stops the key release from calling onEscape a second time.
        if (event.key == Key.Escape && event.type == KeyEventType.KeyDown) {
            onEscape()
            return true
        }
        return false
    }
}
