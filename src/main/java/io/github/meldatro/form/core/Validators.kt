package io.github.meldatro.form.core

/** Outcome of one rule: [message] tells why the value was refused. */
class ValidateResult(val valid: Boolean, val message: String? = null)

/** One rule for the value of a field. */
fun interface FieldValidator<in V> {
    fun validate(value: V): ValidateResult
}

/** Something that rules can be added to: a form field. */
interface ValidatorContainer<V> {
    fun addValidator(validator: FieldValidator<V>)
}

/** Empty means null, blank text or an empty collection. */
internal fun isEmpty(value: Any?): Boolean = when (value) {
    null -> true
    is CharSequence -> value.isBlank()
    is Collection<*> -> value.isEmpty()
    else -> false
}

private fun toNumber(value: Any?): Double? = when (value) {
    is Number -> value.toDouble()
    is String -> value.trim().toDoubleOrNull()
    else -> null
}

class Custom<V>(private val check: (V) -> Boolean, private val message: String?) : FieldValidator<V> {
    override fun validate(value: V) = ValidateResult(check(value), message ?: "Invalid value")
}

class Required<V>(private val message: String?) : FieldValidator<V> {
    override fun validate(value: V) = ValidateResult(!isEmpty(value), message ?: "Required")
}

/** An empty value passes and skips the rules added after this one. */
class Nullable<V> : FieldValidator<V> {
    override fun validate(value: V) = ValidateResult(true)
}

/** A value that is not a number is left to the other rules. */
class GreaterThanOrEquals<V>(private val min: Number, private val message: String?) : FieldValidator<V> {
    override fun validate(value: V) =
        ValidateResult(toNumber(value)?.let { it >= min.toDouble() } ?: true, message ?: "Must be at least $min")
}

class LesserThanOrEquals<V>(private val max: Number, private val message: String?) : FieldValidator<V> {
    override fun validate(value: V) =
        ValidateResult(toNumber(value)?.let { it <= max.toDouble() } ?: true, message ?: "Must be at most $max")
}
