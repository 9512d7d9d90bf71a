package com.obvivo.printing.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import com.obvivo.printing.desktop.getTranslationLocal
import com.obvivo.printing.desktop.pointerHoverHand
import com.obvivo.printing.desktop.topBorder

@Composable
internal fun ToggleBar(
    expanded: Boolean,
    modifier: Modifier = Modifier,
    onClick: (Boolean) -> Unit
) {
    val tr = getTranslationLocal().current

    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 60.dp)
            .topBorder(0.25.dp, MaterialTheme.colorScheme.outline)
            .pointerHoverHand()
            .toggleable(value = expanded, onValueChange = onClick)
            .padding(horizontal = 10.dp)
    ) {
        Text(
            text = tr.translate("More Settings"),
            modifier = Modifier.align(Alignment.CenterStart)
        )

        // Half a turn makes the down arrow point up while expanded. The angle animates rather than
        // jumping when expanded changes.
        val arrowRotation by animateFloatAsState(
            targetValue = if (expanded) -180f else 0f
        )

        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .rotate(arrowRotation),
            tint = MaterialTheme.colorScheme.outline
        )
    }
}

@Composable
fun LabeledField(
    label: String,
    modifier: Modifier = Modifier,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    content: @Composable ColumnScope.() -> Unit
) {
    Row(
        verticalAlignment = verticalAlignment,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 2.dp),
    ) {
        Text(
            text = label,
            modifier = Modifier
                .weight(2F)
                .padding(top = 1.dp),
            color = contentColorFor(MaterialTheme.colorScheme.background),
            style = MaterialTheme.typography.bodyMedium
        )
        Column(
            modifier = Modifier
                .weight(3F),
            content = content
        )
    }
}

@Composable
fun AnimatedShadow(
    enabled: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Starts hidden so the first appearance fades in.
    val transition = remember { MutableTransitionState(false) }
    // Assigned on every recomposition. remember keeps the same state object, so a change of
    // enabled animates from the current point instead of restarting.
    transition.targetState = enabled

    AnimatedVisibility(
        visibleState = transition,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        content()
    }
}
