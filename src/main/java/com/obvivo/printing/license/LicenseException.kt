package com.obvivo.printing.license

/**
 * Exception that represents a license-related error.
 *
 * @property status The license status corresponding to the exception, if any.
 */
class LicenseException(message: String, val status: LicenseStatus? = null) : Exception(message)
