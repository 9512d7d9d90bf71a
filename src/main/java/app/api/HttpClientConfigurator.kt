/*
 * Turns the client options into one Ktor client setup. It sets the engine's proxy, then installs
 * timeout, retry, content negotiation, bearer auth, optional logging and default-request plugins.
 * A separate configurer object supplies the settings for each plugin.
 */
package app.api

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logging

import java.net.Proxy

internal class HttpClientConfigurator(
    private val loggingEnabled: Boolean,
    private val proxy: Proxy?,
    private val maxRetries: Int,
    private val bearerToken: String?,
    private val sandbox: Boolean
) : (HttpClientConfig<*>) -> Unit {
    override fun invoke(config: HttpClientConfig<*>) {
        config.engine(ProxySetter(proxy))
        config.install(HttpTimeout, HttpTimeoutConfigurer)
        config.install(HttpRequestRetry, RetryConfigurer(maxRetries))
        config.install(ContentNegotiation, JsonContentConfigurer)
        config.install(Auth, BearerAuthConfigurer(bearerToken))
        // Logging is installed only when enabled, while every other plugin is installed on each
        // client.
        if (loggingEnabled) config.install(Logging, LoggingConfigurer)
        // DefaultRequest runs on every request, so the sandbox setting passed here reaches all
        // calls made by this client.
        config.install(DefaultRequest, SandboxHeaderConfigurer(sandbox))
    }
}
