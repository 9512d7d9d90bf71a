package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a payload missing any key still decodes; the serial name stays
 * fixed if this class is renamed.
 */
@Serializable
@SerialName("sh.keygen.ValidateLicenseResponseMeta")
data class ValidateLicenseResponseMeta(
	// Server timestamp (optional)
	val ts: kotlinx.datetime.Instant? = null,

	// Whether or not the license is valid (optional)
	val valid: Boolean? = null,

	// A human-readable explanation (optional)
	val detail: String? = null,

	// A machine-readable code (optional)
	val code: String? = null,

	// A nonce (optional)
	val nonce: Long? = null,

	// (optional)
	val scope: ValidateLicenseResponseScope? = null,

	// (optional)
	val constant: String? = null,

	// (optional)
	val encrypted: Boolean? = null,

	// (optional)
	val scheme: String? = null,

	// (optional)
	val ttl: Int? = null,
)
