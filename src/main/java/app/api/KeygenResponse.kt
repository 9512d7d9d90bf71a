package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The envelope every licensing API call answers with: data and meta on success, errors on failure.
 * An empty body (a deleted machine) gives a response with all three null.
 */
@Serializable
@SerialName("sh.keygen.KeygenResponse")
data class KeygenResponse<D, M>(
    val data: D? = null,
    val meta: M? = null,
    val errors: List<KeygenError>? = null,
) {
    val isError: Boolean get() = !errors.isNullOrEmpty()
}
