package org.d.sharing

/**
 * Whether a strategy has subscribers (or lost the last one less than the stop timeout ago).
 */
enum class SubscriptionState {
    Subscribed,
    Unsubscribed,
}
