package app.api

import io.ktor.client.plugins.auth.providers.BearerAuthConfig

/**
 * withLicense uses this to drop the bearer token while a license key authorizes requests.
 */
internal object BearerTokenClearer : (BearerAuthConfig) -> Unit {
    override fun invoke(config: BearerAuthConfig) {
        config.loadTokens(EmptyTokensSupplier())
    }
}
