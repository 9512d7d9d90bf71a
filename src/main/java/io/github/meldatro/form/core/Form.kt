package io.github.meldatro.form.core

import androidx.compose.runtime.mutableStateOf
import io.github.meldatro.copybuilder.CopyBuilder
import io.github.meldatro.copybuilder.CopyBuilderHost
import kotlin.reflect.KProperty1
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The value of one property of the form's state, its rules and its last error (Compose state). */
class FormField<V>(val name: String, initialValue: V) : ValidatorContainer<V> {
    private val value = mutableStateOf(initialValue)
    private val error = mutableStateOf<String?>(null)
    private val validators = mutableListOf<FieldValidator<V>>()

    val currentValue: V get() = value.value
    val hasError: Boolean get() = error.value != null
    val errorMessage: String? get() = error.value

    fun setValue(value: V) {
        this.value.value = value
    }

    override fun addValidator(validator: FieldValidator<V>) {
        validators += validator
    }

    /** Shows [message] as the field's error until the next validation. */
    fun showError(message: String?) {
        error.value = message
    }

    /** Runs the rules in order; the first one that refuses the value sets the error. */
    fun validate(): Boolean {
        val current = value.value
        for (validator in validators) {
            if (validator is Nullable<*> && isEmpty(current)) break
            val result = validator.validate(current)
            if (!result.valid) {
                error.value = result.message
                return false
            }
        }
        error.value = null
        return true
    }
}

/** The fields of a [T], by property name. [T] must be a [CopyBuilderHost]. */
class Form<T>(val initialState: T) {
    private val fields = linkedMapOf<String, FormField<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <V> field(name: String, initialValue: () -> V): FormField<V> =
        fields.getOrPut(name) { FormField(name, initialValue()) } as FormField<V>

    /** Every field is checked, so each one shows its own error. */
    fun validate(): Boolean = fields.values.map { it.validate() }.all { it }

    @Suppress("UNCHECKED_CAST")
    internal fun setValues(state: T) {
        val reader = builder(state)
        fields.values.forEach { (it as FormField<Any?>).setValue(reader.get(it.name)) }
    }

    internal fun build(base: T): T {
        val builder = builder(base)
        fields.values.forEach { builder.put(it.name, it.currentValue) }
        return builder.build()
    }

    @Suppress("UNCHECKED_CAST")
    private fun builder(state: T): CopyBuilder<T> =
        (state as? CopyBuilderHost<T>)?.toCopyBuilder() ?: error("CopyBuilder is not implemented")
}

/** Declares the fields of a form and their rules. */
class FormBuilder<T>(private val form: Form<T>) {
    fun <V> field(property: KProperty1<T, V>, build: (FormField<V>) -> Unit = {}): FormField<V> =
        form.field(property.name) { property.get(form.initialState) }.also(build)
}

/** Holds the last accepted state of a form. */
interface FormHost<T> {
    val form: Form<T>
    val stateFlow: StateFlow<T>

    /** The last accepted state with the fields' current values put in. */
    val currentState: T

    /** Puts [state] into the fields; it is accepted (and true returned) when every field passes. */
    fun submit(state: T, skipValidation: Boolean = false): Boolean
}

class DefaultFormHost<T>(override val form: Form<T>) : FormHost<T> {
    private val state = MutableStateFlow(form.initialState)
    override val stateFlow: StateFlow<T> = state.asStateFlow()
    override val currentState: T get() = form.build(state.value)

    override fun submit(state: T, skipValidation: Boolean): Boolean {
        form.setValues(state)
        if (!skipValidation && !form.validate()) return false
        this.state.value = state
        return true
    }
}
