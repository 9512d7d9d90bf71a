/*
 * Two reusable composable lambdas: a settings icon, drawn from Platform.settingsIcon in the
 * theme's primary colour, and a plain "Close" text that receives a RowScope argument it never
 * uses.
 */
package com.obvivo.printing.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obvivo.printing.desktop.Platform

internal object ComposableSingletonsApp {
  /**
   * The 10 dp padding adds space around the painter, so the icon's laid-out size grows by 20 dp on
   * each axis.
   */
  val settingsIcon: @Composable () -> Unit = {
    Icon(
      painter = Platform.settingsIcon,
      contentDescription = "Settings",
      modifier = Modifier.padding(10.dp),
      tint = MaterialTheme.colorScheme.primary,
    )
  }

  val closeLabel: @Composable (RowScope) -> Unit = {
    Text(text = "Close")
  }
}
