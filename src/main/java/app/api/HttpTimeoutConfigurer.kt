/*
 * Applies one shared limit to the whole-request, connection and socket timeouts of a Ktor client.
 */
package app.api

import io.ktor.client.plugins.HttpTimeout

internal object HttpTimeoutConfigurer : (HttpTimeout.HttpTimeoutCapabilityConfiguration) -> Unit {
    /**
     * In milliseconds, so 30_000 is 30 seconds.
     */
    private const val TIMEOUT = 30_000L

    override fun invoke(config: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        config.requestTimeoutMillis = TIMEOUT
        config.connectTimeoutMillis = TIMEOUT
        config.socketTimeoutMillis = TIMEOUT
    }
}
