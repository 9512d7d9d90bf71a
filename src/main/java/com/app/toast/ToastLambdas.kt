package com.app.toast

import androidx.compose.runtime.Composable

/**
 * Object to store Toast appearance lambdas.
 */
object ToastLambdas {
    /**
     * Toast appearance lambda using DefaultSettings.toastItem.
     */
    val toastLambda1: @Composable (ToastItem) -> Unit = { toastItem ->
        DefaultSettings.toastItem(toastItem)
    }

    /**
     * Toast appearance lambda using DefaultSettings.toastItemAlt.
     */
    val toastLambda2: @Composable (ToastItem) -> Unit = { toastItem ->
        DefaultSettings.toastItemAlt(toastItem)
    }

    /**
     * Toast appearance lambda using DefaultSettings.toastItemCompact.
     */
    val toastLambda3: @Composable (ToastItem) -> Unit = { toastItem ->
        DefaultSettings.toastItemCompact(toastItem)
    }

    /**
     * Wrapper lambda that only shows the content.
     */
    val toastLambda4: @Composable (ToastItem, @Composable () -> Unit) -> Unit = { _, content ->
        content()
    }
}
