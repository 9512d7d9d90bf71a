package com.app.toast

import kotlin.time.Duration

enum class VisibilityState { Visible, Dismissing, Dismissed }

/**
 * A toast in the queue: [visibility] goes Visible, then Dismissing (its exit runs), then Dismissed.
 * [remaining] is the time it has been shown so far.
 */
data class DataSource(
    val item: ToastItem,
    val visibility: VisibilityState = VisibilityState.Visible,
    val remaining: Duration = Duration.ZERO,
) {
    fun isShowing(): Boolean = visibility == VisibilityState.Visible
    /** True while the toast's exit is enabled: it is Dismissing. */
    fun isEnabled(): Boolean = visibility == VisibilityState.Dismissing
    fun isFinished(): Boolean = visibility == VisibilityState.Dismissed
}
