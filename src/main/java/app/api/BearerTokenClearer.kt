/*
 * Sets up bearer auth with a token loader that always returns null, so the Auth plugin is given no
 * bearer tokens.
 */
package app.api

import io.ktor.client.plugins.auth.providers.BearerAuthConfig
import io.ktor.client.plugins.auth.providers.BearerTokens

internal object BearerTokenClearer : (BearerAuthConfig) -> Unit {
    override fun invoke(config: BearerAuthConfig) {
        config.loadTokens(EmptyTokensSupplier())
    }
}

private class EmptyTokensSupplier : suspend () -> BearerTokens? {
    override suspend fun invoke(): BearerTokens? = null
}
