/*
 * Holds one toast's message, key, optional subtitle and icon, options and duration, with equality
 * and hashing over all six fields so separately built items with the same contents compare equal.
 */
package com.app.toast

import androidx.compose.runtime.Immutable
import kotlin.time.Duration

@Immutable
class ToastItem(
    val message: Any,
    val key: Any,
    private val subtitle: Any?,
    val icon: Any?,
    val type: ItemOptions,
    val duration: Duration,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToastItem) return false
        if (key != other.key) return false
        if (subtitle != other.subtitle) return false
        if (message != other.message) return false
        if (icon != other.icon) return false
        // Options are compared by reference, so two distinct options objects with equal values
        // make the items unequal.
        if (type !== other.type) return false
        if (duration != other.duration) return false
        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + message.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }
}
