package com.obvivo.printing.ui

import androidx.compose.b.c.D
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.ScaleMode
import io.github.meldatro.b.a.d_2
import io.github.meldatro.b.b.g_2
import app.i18n.plural.PluralCatalog
import org.apache.pdfbox.pdmodel.PDDocument
import kotlin.math.roundToInt
import kotlin.reflect.typeOf

private class ScaleLambda(
    private val catalog: PluralCatalog,
    private val lazyListState: d_2<PrintSettings>,
    private val printSettings: PrintSettings,
    private val pdDocument: PDDocument
) {

    @Composable
    operator fun invoke(
        section: D
    ) {
        // Labels are rebuilt only when catalog changes, and otherwise recompositions reuse the
        // stored list.
        val options = remember(catalog) { ScaleMode.all().map { option -> option.label() } }
        val optionItem = ScaleOptionReference(
            printSettings
        )
        
        val optionFormat = optionItem

        val optionKey = ScaleNameContent(options, pdDocument)

        val optionState = lazyListState.a(
            optionFormat
        )
        lazyListState.a(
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

        val customScaleState = lazyListState.a(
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
        
        lazyListState.a(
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
        fun formatValue(customScaleItem: g_2<Double>, scaleValue: Double): String {
            val valueRounded = scaleValue
                .roundToInt()
            return valueRounded.toString()
        }

        // Keeps the field's current value when the text is not a whole number.
        @JvmStatic
        fun parseValue(customScaleSettings: g_2<Double>, customScaleDialog: String): Double {
            val valueText = customScaleDialog
            // Decimals, blanks and surrounding spaces give null, so "150" yields 150.0 while
            // "12.5" falls back.
            val valueInt = valueText.toIntOrNull()
            val valueLong =
                if (valueInt != null) valueInt.toDouble() else customScaleSettings.h().toDouble()
            return valueLong
        }
    }
}
