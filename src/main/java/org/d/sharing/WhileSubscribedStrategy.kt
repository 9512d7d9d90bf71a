/*
 * Counts active collectors under a mutex and tracks Subscribed or Unsubscribed in a state flow.
 * Start raises the count, cancels any pending job and sets Subscribed. When stop drops the count
 * from 1 to 0, it launches a job in the given scope that sets Unsubscribed after the timeout,
 * unless a later start cancels that job first.
 */
package org.d.sharing

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * While subscribed sharing strategy allows supports multiple subscriptions
 * and start reacting as soon as it get the first subscriber
 */
class WhileSubscribedStrategy(private val scope: CoroutineScope, private val repeatOnSubscribedStopTimeout: Long) : SharingStrategy {

    /**
     * Starts as Unsubscribed, and only the delayed job in stop sets it back.
     */
    private val subscriptionState = MutableStateFlow(SubscriptionState.Unsubscribed)

    @Volatile
    private var subscriptionCount: Int = 0

    private val mutex = Mutex()

    @Volatile
    private var job: Job? = null

    override suspend fun start() {
        mutex.withLock {
            subscriptionCountUpdater.incrementAndGet(this@WhileSubscribedStrategy)
            // Swapping in null before cancelling means a delayed unsubscribe from an earlier stop
            // never fires after this start.
            jobUpdater.getAndSet(this@WhileSubscribedStrategy, null).also { previousJob ->
                previousJob?.cancel()
            }

            subscriptionState.value = SubscriptionState.Subscribed
        }
    }

    override suspend fun stop() {
        mutex.withLock {
            var subscriptionCount: Int
            var decremented: Int

            do {
                subscriptionCount = this@WhileSubscribedStrategy.subscriptionCount
                // Clamps at zero, so an unmatched stop leaves the count at 0 instead of going to
                // -1.
                decremented = if (subscriptionCount > 0) subscriptionCount - 1 else 0

            } while (!subscriptionCountUpdater.compareAndSet(
                    this@WhileSubscribedStrategy,
                    subscriptionCount,
                    decremented
                )
            )

            // The last subscriber left: switch to Unsubscribed once the stop timeout has passed
            if (subscriptionCount == 1) {
                // Runs in the strategy's scope, not the collector's, so it outlives the
                // collector's cancellation.
                val newJob = scope.launch {
                    delay(repeatOnSubscribedStopTimeout)
                    subscriptionState.value = SubscriptionState.Unsubscribed
                }
                jobUpdater.getAndSet(this@WhileSubscribedStrategy, newJob).also { oldJob ->
                    oldJob?.cancel()
                }
            }
        }
    }

    internal companion object {
        /**
         * The updaters look up the fields by name, so renaming subscriptionCount or job makes them
         * throw when the class initialises.
         */
        val subscriptionCountUpdater = AtomicIntegerFieldUpdater.newUpdater(
            WhileSubscribedStrategy::class.java, "subscriptionCount"
        )

        val jobUpdater = AtomicReferenceFieldUpdater.newUpdater(
            WhileSubscribedStrategy::class.java, Job::class.java, "job"
        )
    }
}
