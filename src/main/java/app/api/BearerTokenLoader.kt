/*
 * Sets up bearer auth to load its tokens from StaticBearerTokens built on the token passed in.
 */
package app.api

import io.ktor.client.plugins.auth.providers.BearerAuthConfig

internal class BearerTokenLoader(private val token: String) : (BearerAuthConfig) -> Unit {
    override fun invoke(config: BearerAuthConfig) {
        config.loadTokens(StaticBearerTokens(token))
    }
}
