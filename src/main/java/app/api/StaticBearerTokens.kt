/*
 * Returns the same fixed token on every call, as both the access and the refresh token.
 */
package app.api

import io.ktor.client.plugins.auth.providers.BearerTokens

internal class StaticBearerTokens(
    private val token: String
) : suspend () -> BearerTokens? {
    override suspend fun invoke(): BearerTokens {
        return BearerTokens(accessToken = token, refreshToken = token)
    }
}
