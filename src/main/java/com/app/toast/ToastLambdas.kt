package com.app.toast

import androidx.compose.runtime.Composable

/**
 * Object to store Toast appearance lambdas.
 */
object ToastLambdas {
    /**
     * The icon slot: DefaultSettings.iconSlot.
     */
    val iconSlot: @Composable (ToastItem) -> Unit = { item ->
        DefaultSettings.iconSlot(item)
    }

    /**
     * The message slot: DefaultSettings.messageSlot.
     */
    val messageSlot: @Composable (ToastItem) -> Unit = { item ->
        DefaultSettings.messageSlot(item)
    }

    /**
     * The action slot: DefaultSettings.actionSlot.
     */
    val actionSlot: @Composable (ToastItem) -> Unit = { item ->
        DefaultSettings.actionSlot(item)
    }

    /**
     * Wrapper lambda that only shows the content.
     */
    val toastBox: @Composable (ToastItem, @Composable () -> Unit) -> Unit = { _, content ->
        content()
    }
}
