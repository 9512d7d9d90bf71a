/*
 * Adds a "Keygen-Environment: sandbox" default header to requests when sandbox is true, and
 * otherwise leaves the builder unchanged.
 */
package app.api

import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.header

internal class SandboxHeaderConfigurer(
    private val sandbox: Boolean
) : (DefaultRequest.DefaultRequestBuilder) -> Unit {
    override fun invoke(builder: DefaultRequest.DefaultRequestBuilder) {
        if (sandbox) {
            builder.header("Keygen-Environment", "sandbox")
        }
    }
}
