/*
 * Configures Ktor bearer authentication with one optional token that serves as both access and
 * refresh token.
 */
package app.api

import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer

internal class BearerAuthConfigurer(
    private val token: String?
) : (Auth) -> Unit {
    override fun invoke(auth: Auth) {
        auth.bearer {
            // When the token is null, loadTokens returns null and no tokens are loaded.
            loadTokens { BearerTokens(accessToken = token ?: return@loadTokens null, refreshToken = token) }
        }
    }
}
