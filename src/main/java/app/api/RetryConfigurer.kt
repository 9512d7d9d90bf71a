/*
 * Retries requests that throw, timeouts included, up to maxRetries times, with a fixed 500 ms wait
 * between tries.
 */
package app.api

import io.ktor.client.plugins.HttpRequestRetry

internal class RetryConfigurer(
    private val maxRetries: Int
) : (HttpRequestRetry.Configuration) -> Unit {
    override fun invoke(config: HttpRequestRetry.Configuration) {
        config.retryOnException(maxRetries, retryOnTimeout = true)
        config.constantDelay(500L)
    }
}
