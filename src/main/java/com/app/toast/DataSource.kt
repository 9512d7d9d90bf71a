package com.app.toast

import kotlin.time.Duration

enum class VisibilityState { Visible, Dismissing, Dismissed }

/**
 * A toast in the queue: [visibility] goes Visible, then Dismissing (its exit runs), then Dismissed.
 * [elapsed] is the time it has been shown so far.
 */
data class DataSource(
    val item: ToastItem,
    val visibility: VisibilityState = VisibilityState.Visible,
    val elapsed: Duration = Duration.ZERO,
) {
    fun isVisible(): Boolean = visibility == VisibilityState.Visible
    fun isDismissing(): Boolean = visibility == VisibilityState.Dismissing
    fun isDismissed(): Boolean = visibility == VisibilityState.Dismissed
}
