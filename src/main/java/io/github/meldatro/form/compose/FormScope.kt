package io.github.meldatro.form.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import io.github.meldatro.form.core.FormField
import io.github.meldatro.form.core.FormHost
import io.github.meldatro.form.core.ValidatorContainer
import kotlin.reflect.KProperty0
import kotlin.reflect.KType
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop

/** Binds form fields to composables. */
class FormScope<T>(val formHost: FormHost<T>) {

    /** The form's field for [property]; it starts with the property's value. */
    fun <V> field(property: KProperty0<V>): FormField<V> = formHost.form.field(property.name) { property.get() }

    /** Shows the field for [property] through [content]. */
    @Composable
    fun <V> field(property: KProperty0<V>, content: @Composable (FieldScope<T, V>) -> Unit) {
        val field = field(property)
        content(remember(field) { FieldScope(formHost, field, field) {} })
    }

    /**
     * Shows [field] through [content] as a value of another type: [wrap] turns the field's value into
     * the shown one and [unwrap] turns a shown value back. [constraints] adds rules for the shown value.
     */
    @Composable
    fun <V, R> wrapAsType(
        field: FormField<V>,
        type: KType,
        wrap: (FormField<V>, V) -> R,
        unwrap: (FormField<V>, R) -> V,
        constraints: ((ValidatorContainer<R>) -> Unit)? = null,
        content: @Composable (FieldScope<T, R>) -> Unit,
    ) {
        val shown = remember(field, type) { FormField(field.name, wrap(field, field.currentValue)).also { constraints?.invoke(it) } }
        val value = field.currentValue
        // A value put into the field from outside (a submitted state) replaces the shown one.
        LaunchedEffect(shown, value) {
            if (unwrap(field, shown.currentValue) != value) shown.setValue(wrap(field, value))
        }
        content(remember(shown) { FieldScope(formHost, field, shown) { field.setValue(unwrap(field, it)) } })
    }
}

/** One field as a composable sees it: its shown value, its error, and how to change and submit it. */
class FieldScope<T, V> internal constructor(
    private val formHost: FormHost<T>,
    private val formField: FormField<*>,
    private val shown: FormField<V>,
    private val write: (V) -> Unit,
) {
    val currentValue: V get() = shown.currentValue
    val hasError: Boolean get() = shown.hasError || formField.hasError
    val errorMessage: String? get() = shown.errorMessage ?: formField.errorMessage

    fun setValue(value: V, validate: Boolean = false, submit: Boolean = false) {
        shown.setValue(value)
        write(value)
        if (validate) validate()
        if (submit) submit()
    }

    fun validate(): Boolean {
        val valid = shown.validate()
        return if (shown === formField) valid else formField.validate() && valid
    }

    /** Shows [message] as this field's error until the next validation. */
    fun showError(message: String) = shown.showError(message)

    /** Hands the whole form to its host; refused while any field fails its rules. */
    fun submit(): Boolean = formHost.submit(formHost.currentState)

    /** Calls [onCommit] with the value once it has stayed unchanged for [debounceMillis]. */
    @OptIn(FlowPreview::class)
    @Composable
    fun watchLazily(debounceMillis: Long = 800, onCommit: (V) -> Unit) {
        val latest by rememberUpdatedState(onCommit)
        LaunchedEffect(shown) {
            snapshotFlow { shown.currentValue }.drop(1).debounce(debounceMillis).collect { latest(it) }
        }
    }
}
