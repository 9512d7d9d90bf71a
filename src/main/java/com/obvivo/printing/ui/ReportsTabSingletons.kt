/*
 * Keeps the composable lambdas of the reports tab as fields of one object, so each lambda is
 * created once, when the object initializes. They supply a Change label read through translations,
 * a clipped background Spacer, and Delete and Setting icons. The content descriptions of the icons
 * are fixed English strings and are not translated.
 */
package com.obvivo.printing.ui

import androidx.compose.b.c.aC
import androidx.compose.b.c.ay
import androidx.compose.b.c.x
import androidx.compose.c.a.a.b_2
import androidx.compose.c.a.a.c_2
import androidx.compose.c.a.a_2
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.obvivo.printing.desktop.translations

/**
 * Holder for the non-capturing composable lambdas of the reports tab.
 */
internal object ReportsTabSingletons {

    /**
     * Takes a parameter and draws nothing.
     */
    val itemLambda: @Composable (x) -> Unit = {}

    val changeButtonLambda: @Composable (ay) -> Unit = {
        Text(translations.msg("Change"))
    }

    /**
     * The modifiers apply clip before background, so the fill follows the clipped shape.
     */
    val clippedContentLambda: @Composable () -> Unit = {
        Spacer(
            aC.c(Modifier, 0f, 1)
                .clip(MaterialTheme.shapes.a())
                .background(MaterialTheme.colorScheme.a()),
        )
    }

    val deleteIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = b_2.a(a_2.a_3.a),
            contentDescription = "Delete",
            tint = MaterialTheme.colorScheme.f(),
        )
    }

    val settingsIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = c_2.a(a_2.a_3.a),
            contentDescription = "Setting",
            tint = MaterialTheme.colorScheme.f(),
        )
    }
}
