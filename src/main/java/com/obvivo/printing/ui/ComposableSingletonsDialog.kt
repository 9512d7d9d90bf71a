/*
 * Composable lambdas for the print dialog: edge shadows, printer and paper-size rows, a copies
 * stepper, a page-range hint and a millimetre label. Only the copies stepper holds state. It reads
 * and writes the value through its FieldScope, shows the field's error message when there is one,
 * and submits only values that pass validation. The row lambdas take an index and an item, and
 * draw only the item.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvivo.printing.data.PaperSize
import com.obvivo.printing.data.PrintSettings
import com.obvivo.printing.data.Printer
import com.obvivo.printing.desktop.translations
import com.obvivo.printing.ui.components.BottomShadow
import com.obvivo.printing.ui.components.TopShadow
import com.obvivo.printing.ui.components.UpDownTextField
import io.github.meldatro.form.compose.FieldScope

internal object ComposableSingletonsDialog {
  /**
   * The top edge draws BottomShadow, and the bottom edge below draws TopShadow.
   */
  val topEdgeShadow: @Composable () -> Unit = {
    BottomShadow()
  }

  val bottomEdgeShadow: @Composable () -> Unit = {
    TopShadow()
  }

  val printerItem: @Composable (Int, Printer) -> Unit = { _, printer ->
    val defaultContentColor = LocalContentColor.current
    val contentColor: Color =
      if (printer.isActive) {
        defaultContentColor
      } else {
        // Inactive printers keep the surrounding content colour but at 60% opacity, so they stay
        // listed but dimmed.
        defaultContentColor.copy(alpha = 0.6f)
      }
    Text(
      text = printer.label,
      color = contentColor,
      maxLines = 1,
      overflow = TextOverflow.Ellipsis,
    )
  }

  /**
   * Typed text that is not a positive integer, such as "0", "-3" or "abc", becomes 1. The up
   * button has no upper bound. Validation also runs whenever the field loses focus.
   */
  val copiesStepper: @Composable (FieldScope<PrintSettings, Int>) -> Unit = {
    state ->
    state.watchLazily(100L) {
      // The block is registered through watchLazily with 100L. Submit is reached only when
      // validate returns true, so this block never submits a failing value.
      if (state.validate()) {
        state.submit()
      }
    }
    UpDownTextField(
      text = state.currentValue.toString(),
      onValueChange = { newValue ->
        val number = newValue.toIntOrNull()
        state.setValue(if (number != null && number > 0) number else 1)
      },
      modifier =
        Modifier
          .width(100.dp)
          .height(30.dp)
          .onFocusChanged { fs ->
            if (!fs.hasFocus) state.validate()
          },
      onUp = { state.setValue(state.currentValue + 1) },
      onDown = {
        val value = state.currentValue - 1
        // Never goes below 1; keeps the current value instead
        state.setValue(if (value > 0) value else state.currentValue)
      },
      isError = state.hasError,
    )
    if (state.hasError) {
      // The !! throws if errorMessage returns null while hasError is true.
      Text(
        text = state.errorMessage!!,
        color = MaterialTheme.colorScheme.error,
      )
    }
  }

  /**
   * The example hint goes through translations.translate, unlike the fixed "mm" text below.
   */
  val pageRangePlaceholder: @Composable () -> Unit = {
    Text(
      text = translations.translate("e.g. 1-5, 8, 11-13"),
      color = MaterialTheme.colorScheme.secondary,
    )
  }

  /**
   * The index from the list slot is ignored; PaperSizeItem draws the row.
   */
  val paperSizeItem: @Composable (Int, PaperSize) -> Unit = { _, size ->
    PaperSizeItem(size)
  }

  /**
   * Unit suffix drawn at a fixed 10 sp.
   */
  val millimetreUnit: @Composable () -> Unit = {
    Text(
      text = "mm",
      fontSize = 10.sp,
    )
  }
}
