package com.obvivo.printing.desktop

import androidx.compose.b.d.G
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow

@Composable
fun G.onBottomReached(buffer: Int = 0, onBottom: () -> Unit) {
    // A negative buffer throws IllegalArgumentException during composition.
    require(buffer >= 0) { "buffer cannot be negative, but was $buffer" }

    val atBottom = remember {
        derivedStateOf { isNearEnd(this, buffer) }
    }

    // snapshotFlow emits only on change, so onBottom runs once each time the end is reached, not
    // on every scroll frame.
    LaunchedEffect(atBottom) {
        snapshotFlow { atBottom.value }
            .collect {
                if (it) onBottom()
            }
    }
}

@Composable
fun G.isScrollingUp(): Boolean {
    val previousIndex = remember(this) { mutableStateOf(c()) }
    val previousScrollOffset = remember(this) { mutableStateOf(d()) }

    return remember(this) {
        derivedStateOf {
            var isScrollingUp = false

            // Compare with the position seen last time, then remember the current one.
            if (previousIndex.value != c()) {
                isScrollingUp = previousIndex.value > c()
            } else {
                // When the index is unchanged, an equal offset counts as scrolling up, so a list
                // that has not moved reports true.
                isScrollingUp = previousScrollOffset.value >= d()
            }

            previousIndex.value = c()
            previousScrollOffset.value = d()

            isScrollingUp
        }
    }.value
}

// True when there are no visible items or the last visible one is within `buffer` of the end.
private fun isNearEnd(state: G, buffer: Int): Boolean {
    val lastVisibleItem = state.h().a().lastOrNull()
        ?: return true

    // With d() of 20 and buffer 2, this is true once the last visible a() is 17 or more.
    return lastVisibleItem.a() >= state.h().d() - 1 - buffer
}
