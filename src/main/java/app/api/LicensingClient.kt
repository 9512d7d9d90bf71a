/*
 * Wraps a Ktor HttpClient for the license and machine endpoints of one account under baseUrl, and
 * decodes responses into KeygenResponse. Requests normally authenticate through the Auth plugin's
 * bearer provider. withLicense clears that provider and sets the licensed state, and an
 * interceptor then writes a License authorization header; afterwards the old state comes back.
 * createMachine and deleteMachine can also send a license key as an explicit header on a single
 * call.
 */
package app.api

import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.plugin
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

import java.net.Proxy

class LicensingClient(
    private val accountId: String,
    private var bearerToken: String? = null,
    logging: Boolean = false,
    sandbox: Boolean = false,
    private val baseUrl: String,
    proxy: Proxy? = null,
    maxRetries: Int = 3,
    private val httpClient: HttpClient = HttpClient(
        HttpClientConfigurator(
            logging,
            proxy,
            maxRetries,
            bearerToken,
            sandbox
        )
    )
) {

    /**
     * The interceptor reads this flag together with licenseKey. Only withLicense changes them, and
     * it saves and restores the prior values, so nested withLicense calls unwind back to the outer
     * key.
     */
    private var licensed: Boolean = false

    private var licenseKey: String? = null

    init {
        // While a license key is active, every request is authorized with it
        httpClient.requestPipeline.intercept(HttpRequestPipeline.Before) {
            // takeIf gives null unless licensed, so nothing is added outside withLicense. set
            // replaces any Authorization header that already exists, such as the per-call header
            // from createMachine.
            licenseKey.takeIf { licensed }?.also {
                context.headers.set(
                    HttpHeaders.Authorization,
                    "License $it"
                )
            }
        }
    }

    /**
     * Used to put bearer auth back after withLicense. The token is stored so that later restores
     * can find it.
     */
    private fun setBearerToken(token: String){
        this.bearerToken = token
        httpClient.plugin(Auth)
            .bearer(BearerTokenLoader(token))
    }

    // Runs the block authorized with the given license key instead of the bearer token
    suspend fun <T> withLicense(licenseKey: String, block: suspend () -> T): T {
        val previousLicensed = this.licensed
        val previousLicenseKey = this.licenseKey
        try {
            // While the license key is in effect, bearer auth is switched to a loader that yields
            // no tokens.
            httpClient.plugin(Auth).bearer(BearerTokenClearer)
            this.licenseKey = licenseKey
            licensed = true
            return block()
        } finally {
            // Runs even if block throws, so the licensed state and the bearer setup never stay
            // switched after the call.
            licensed = previousLicensed
            this.licenseKey = previousLicenseKey
            // With no bearer token known, the cleared bearer configuration stays in place.
            bearerToken?.let { setBearerToken(it) }
        }
    }

    suspend fun validateLicense(request: ValidateLicenseKeyRequest): KeygenResponse<License, ValidateLicenseResponseMeta> {
        return httpClient.post("$baseUrl/accounts/$accountId/licenses/actions/validate-key") {
            contentType(ContentType.Application.Json)
            // The request object is sent as a JSON body and the validation metadata is decoded
            // from the response.
            setBody(request)
        }.body()
    }

    suspend fun createMachine(request: ActivateMachineRequest, licenseKey: String): KeygenResponse<Machine, Map<String,String?>> {
        return httpClient.post("$baseUrl/accounts/$accountId/machines") {
            contentType(ContentType.Application.Json)
            // The license key authorizes only this request, without changing the shared licensed
            // state.
            header(
                HttpHeaders.Authorization,
                "License $licenseKey"
            )
            setBody(request)
        }.body()
    }

    suspend fun listMachines(
        limit: Int?,
        pageNumber: Int?,
        pageSize: Int,
        fingerprint: String?,
        product: String?,
        policy: String?,
        license: String?,
        key: String?,
        user: String?,
        group: String?,
        metadata: Map<String, String>?
    ): KeygenResponse<List<Machine>, Map<String,String?>> {
        return httpClient.get("$baseUrl/accounts/$accountId/machines") {
            limit?.also { parameter("limit", it) }
            // The page size is sent only together with a page number. For example, pageNumber 2
            // and pageSize 10 give page[number]=2 and page[size]=10, while a null pageNumber sends
            // neither.
            pageNumber?.also {
                parameter("page[number]", it)
                parameter("page[size]", pageSize)
            }
            fingerprint?.also { parameter("fingerprint", it) }
            product?.also { parameter("product", it) }
            policy?.also { parameter("policy", it) }
            license?.also { parameter("license", it) }
            key?.also { parameter("key", it) }
            user?.also { parameter("user", it) }
            group?.also { parameter("group", it) }
            // Each entry becomes its own bracketed parameter, so {"os": "linux"} gives
            // metadata[os]=linux.
            metadata?.forEach { entry ->
                parameter("metadata[${entry.key}]", entry.value)
            }
        }.body()
    }

    suspend fun deleteMachine(machineId: String, licenseKey: String?): KeygenResponse<Unit, Map<String,String?>> {
        return try {
            httpClient.delete("$baseUrl/accounts/$accountId/machines/$machineId") {
                // A null key adds no header here, which leaves authorization to the interceptor
                // and the Auth plugin.
                licenseKey?.also {
                    header(
                        HttpHeaders.Authorization,
                        "License $it"
                    )
                }
            }.body()
        }catch (e: NoTransformationFoundException){
            // Unit could not be transformed from body, but is not needed, so simply return an empty response
            KeygenResponse()
        }
    }
}
