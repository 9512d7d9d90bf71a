/*
 * Logs each request and response at the fullest level, headers and bodies included, to Ktor's
 * default logger.
 */
package app.api

import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.HttpHeaders

internal object LoggingConfigurer : (Logging.Config) -> Unit {
    override fun invoke(config: Logging.Config) {
        config.logger = Logger.DEFAULT
        // ALL includes bodies, so request and response payloads are written to the log.
        config.level = LogLevel.ALL
        // Keep the bearer token out of the logs
        config.sanitizeHeader { header -> header == HttpHeaders.Authorization }
    }
}
