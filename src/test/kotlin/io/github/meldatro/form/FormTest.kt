/*
 * Checks form validation both through a Compose text field and through direct submits on a host.
 * Each test wraps a Paper value in a Form, attaches validators to a field with FormBuilder and
 * ComposeUtils, and submits through a DefaultFormHost. The host's state flow changes only when a
 * submitted value passes every validator.
 */
package io.github.meldatro.form

import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.app.toast.useForm
import com.app.toast.ComposeUtils
import io.github.meldatro.copybuilder.CopyBuilder
import io.github.meldatro.copybuilder.CopyBuilderHost
import io.github.meldatro.form.core.DefaultFormHost
import io.github.meldatro.form.core.Form
import io.github.meldatro.form.core.FormBuilder
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * Gives the form library a map-backed CopyBuilder for Paper. build casts the entries back, so only
 * the keys "name" and "scale" with their original types can be put.
 */
private data class Paper(val name: String = "A4", val scale: Double = 100.0) : CopyBuilderHost<Paper> {
    override fun toCopyBuilder() = object : CopyBuilder<Paper> {
        val values = mutableMapOf<String, Any?>("name" to name, "scale" to scale)
        override fun contains(key: String) = key in values
        override fun get(key: String) = values[key]
        override fun put(key: String, value: Any?) { values[key] = value }
        override fun build() = Paper(values["name"] as String, values["scale"] as Double)
    }
    /**
     * Copies by loading the current values, applying block to the builder, then building a new
     * Paper.
     */
    override fun copyBuild(block: (CopyBuilder<Paper>) -> Unit) = toCopyBuilder().also(block).build()
}

@OptIn(ExperimentalTestApi::class)
class FormTest {
    @Test
    fun requiredFieldLeftEmptyShowsItsErrorAndBlocksSubmit() = runComposeUiTest {
        val form = Form(Paper())
        FormBuilder(form).field(Paper::name) { ComposeUtils.withRequired(it, "Name is required") }
        val host = DefaultFormHost(form)
        setContent {
            useForm(host) { scope, paper ->
                scope.field(paper::name) { field ->
                    BasicTextField(field.currentValue, { field.setValue(it, validate = true, submit = true) }, Modifier.testTag("name"))
                    if (field.hasError) Text(field.errorMessage!!)
                }
            }
        }
        // An empty name fails the required check: the error shows and the host keeps "A4".
        onNodeWithTag("name").performTextClearance()
        onNodeWithText("Name is required").assertExists()
        assertEquals("A4", host.stateFlow.value.name)
        onNodeWithTag("name").performTextInput("Letter")
        onNodeWithText("Name is required").assertDoesNotExist()
        assertEquals("Letter", host.stateFlow.value.name)
    }

    @Test
    fun minAndMaxRefuseValuesOutsideThem() {
        val form = Form(Paper())
        // Nested calls: required, then minimum 10, then maximum 200 on scale.
        ComposeUtils.setMax(ComposeUtils.setMin(ComposeUtils.withRequired(FormBuilder(form).field(Paper::scale)), 10), 200)
        val host = DefaultFormHost(form)
        assertFalse(host.submit(Paper(scale = 5.0)))
        // The error comes from the failed submit of 5.0; the lambda only gives a default value for
        // the lookup.
        assertEquals("Must be at least 10", form.field("scale") { 0.0 }.errorMessage)
        assertFalse(host.submit(Paper(scale = 250.0)))
        assertTrue(host.submit(Paper(scale = 150.0)))
        // Only the value that passed validation reaches the state flow.
        assertEquals(150.0, host.stateFlow.value.scale)
    }
}
