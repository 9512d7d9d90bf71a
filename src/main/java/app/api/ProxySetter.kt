/*
 * Function object applied to a Ktor engine config that assigns its proxy, which may be null.
 */
package app.api

import io.ktor.client.engine.HttpClientEngineConfig
import java.net.Proxy

internal class ProxySetter(
    private val proxy: Proxy?
) : (HttpClientEngineConfig) -> Unit {
    override fun invoke(config: HttpClientEngineConfig) {
        config.proxy = proxy
    }
}
