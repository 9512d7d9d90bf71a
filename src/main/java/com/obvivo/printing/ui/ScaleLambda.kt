package com.obvivo.printing.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.ScaleMode
import io.github.meldatro.b.a.FormScope
import io.github.meldatro.b.b.FormField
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
    private val lazyListState: FormScope<PrintSettings>,
    private val printSettings: PrintSettings,
    private val pdDocument: PDDocument?
) {

    @Composable
    operator fun invoke(
        section: ColumnScope
    ) {
        // Labels are rebuilt only when catalog changes, and otherwise recompositions reuse the
        // stored list.
        val options = remember(catalog) { ScaleMode.all().map { option -> option.label } }
        val optionItem = ScaleOptionReference(
            printSettings
        )
        
        val optionFormat = optionItem

        val optionKey = ScaleNameContent(options, pdDocument)

        val optionState = lazyListState.field(
            optionFormat
        )
        lazyListState.wrapAsType(
            optionState,
            typeOf<ScaleMode>(),
            SelectSecond,
            SelectSecondValue,
            null,
            optionKey
        )

        val customScaleItem = CustomScaleReference(
            printSettings
        )
        
        val customScaleSettings = customScaleItem

        val customScaleState = lazyListState.field(
            customScaleSettings
        )

        // formatValue and parseValue convert between the stored Double and the field's text, which
        // is why this field is registered as String.
        val customScaleInteraction = ::formatValue

        val customScaleDialog = ::parseValue

        // Only this field passes a check in the fifth slot, and the mode selector passes null.
        val debounceDelay = NotNullCheck
        
        val dialogInteraction = ScaleDialogContent(
            section,
            printSettings
        )
        
        lazyListState.wrapAsType(
            customScaleState,
            typeOf<String>(),
            customScaleInteraction,
            customScaleDialog,
            debounceDelay,
            dialogInteraction
        )
    }

    companion object {
        @JvmStatic
        fun formatValue(customScaleItem: FormField<Double>, scaleValue: Double): String {
            val valueRounded = scaleValue
                .roundToInt()
            return valueRounded.toString()
        }

        // Keeps the field's current value when the text is not a whole number.
        @JvmStatic
        fun parseValue(customScaleSettings: FormField<Double>, customScaleDialog: String): Double {
            val valueText = customScaleDialog
            // Decimals, blanks and surrounding spaces give null, so "150" yields 150.0 while
            // "12.5" falls back.
            val valueInt = valueText.toIntOrNull()
            val valueLong =
                if (valueInt != null) valueInt.toDouble() else customScaleSettings.currentValue.toDouble()
            return valueLong
        }
    }
}

/** The settings' scale mode property, the field the mode selector edits. */
private fun ScaleOptionReference(settings: PrintSettings): KProperty0<ScaleMode> = settings::scaleOption

/** The settings' custom scale property, the field the custom scale input edits. */
private fun CustomScaleReference(settings: PrintSettings): KProperty0<Double> = settings::customScale
