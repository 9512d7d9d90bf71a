package app.api

import io.ktor.client.plugins.auth.providers.BearerTokens

/**
 * Always yields null, so the bearer provider has no tokens to attach.
 */
internal class EmptyTokensSupplier : suspend () -> BearerTokens? {
    override suspend fun invoke(): BearerTokens? = null
}
