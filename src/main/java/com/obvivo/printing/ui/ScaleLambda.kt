/*
 * Builds the labeled Scale row from two form fields on the same settings. The first is the scale
 * mode, wrapped as a ScaleMode with the mode labels and the document as content. The second is the
 * custom scale, a Double edited as text. formatValue and parseValue convert between the two: a
 * stored 87.6 shows as 88, typed text that is a whole number becomes its Double, and other text
 * leaves the value unchanged. Both fields are registered on every composition, mode first, and
 * this code has no branch on the chosen mode.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.ScaleMode
import io.github.meldatro.form.compose.FormScope
import io.github.meldatro.form.core.FormField
import com.obvivo.printing.desktop.translationLocal
import app.i18n.plural.PluralCatalog
import org.apache.pdfbox.pdmodel.PDDocument
import kotlin.math.roundToInt
import kotlin.reflect.KProperty0
import kotlin.reflect.typeOf

/** The scale mode, with the custom scale while Custom is chosen. */
@Composable
fun FormScope<PrintSettings>.scaleOption(document: PDDocument?, settings: PrintSettings) {
    LabeledField(translationLocal.current.translate("Scale")) {
        ScaleLambda(translationLocal.current, this@scaleOption, settings, document).invoke(this)
    }
}

private class ScaleLambda(
    private val catalog: PluralCatalog,
    private val form: FormScope<PrintSettings>,
    private val printSettings: PrintSettings,
    private val document: PDDocument?
) {

    @Composable
    operator fun invoke(
        section: ColumnScope
    ) {
        // Keyed on catalog, so the labels are rebuilt when the catalog instance changes and kept
        // otherwise; they stay in ScaleMode.all() order.
        val options = remember(catalog) { ScaleMode.all().map { option -> option.label } }
        val modeProperty = ScaleOptionReference(
            printSettings
        )

        val modeContent = ScaleNameContent(options, document)

        val modeField = form.field(
            modeProperty
        )
        form.wrapAsType(
            modeField,
            typeOf<ScaleMode>(),
            SelectSecond,
            SelectSecondValue,
            null,
            modeContent
        )

        val customScaleProperty = CustomScaleReference(
            printSettings
        )

        val customScaleField = form.field(
            customScaleProperty
        )

        val format = ::formatValue

        val parse = ::parseValue

        val constraints = NoConstraints
        
        val customScaleContent = CustomScaleInputContent(
            section,
            printSettings
        )
        
        form.wrapAsType(
            customScaleField,
            typeOf<String>(),
            format,
            parse,
            constraints,
            customScaleContent
        )
    }

    companion object {
        @JvmStatic
        fun formatValue(formField: FormField<Double>, scaleValue: Double): String {
            // roundToInt rounds to the nearest whole number with halves going up, so 99.5 shows as
            // 100 and 99.4 as 99; it throws for NaN.
            val valueRounded = scaleValue
                .roundToInt()
            return valueRounded.toString()
        }

        // Keeps the field's current value when the text is not a whole number.
        @JvmStatic
        fun parseValue(formField: FormField<Double>, text: String): Double {
            // toIntOrNull returns null for decimals, blanks and numbers outside Int range, so 150
            // gives 150.0, while 12.5 or an empty field takes the fallback below.
            val valueInt = text.toIntOrNull()
            val parsed =
                if (valueInt != null) valueInt.toDouble() else formField.currentValue.toDouble()
            return parsed
        }
    }
}

/** The settings' scale mode property, the field the mode selector edits. */
private fun ScaleOptionReference(settings: PrintSettings): KProperty0<ScaleMode> = settings::scaleOption

/** The settings' custom scale property, the field the custom scale input edits. */
private fun CustomScaleReference(settings: PrintSettings): KProperty0<Double> = settings::customScale
