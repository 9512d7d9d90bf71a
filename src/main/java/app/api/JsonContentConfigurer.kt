/*
 * Registers kotlinx JSON content negotiation on a Ktor client and builds its Json instance with
 * the options in JsonSettings.
 */
package app.api

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

internal object JsonContentConfigurer : (ContentNegotiation.Config) -> Unit {
    override fun invoke(config: ContentNegotiation.Config) {
        config.json(Json(builderAction = JsonSettings))
    }
}
