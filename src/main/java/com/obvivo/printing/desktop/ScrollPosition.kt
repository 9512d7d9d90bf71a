package com.obvivo.printing.desktop

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow

@Composable
fun LazyListState.onBottomReached(buffer: Int = 0, onBottom: () -> Unit) {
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
fun isScrollingUp(state: LazyListState): Boolean {
    with(state) {
        val previousIndex = remember(this) { mutableStateOf(firstVisibleItemIndex) }
        val previousScrollOffset = remember(this) { mutableStateOf(firstVisibleItemScrollOffset) }

        return remember(this) {
            derivedStateOf {
                var isScrollingUp = false

                // Compare with the position seen last time, then remember the current one.
                if (previousIndex.value != firstVisibleItemIndex) {
                    isScrollingUp = previousIndex.value > firstVisibleItemIndex
                } else {
                    // When the index is unchanged, an equal offset counts as scrolling up, so a list
                    // that has not moved reports true.
                    isScrollingUp = previousScrollOffset.value >= firstVisibleItemScrollOffset
                }

                previousIndex.value = firstVisibleItemIndex
                previousScrollOffset.value = firstVisibleItemScrollOffset

                isScrollingUp
            }
        }.value
    }
}

// True when there are no visible items or the last visible one is within `buffer` of the end.
private fun isNearEnd(state: LazyListState, buffer: Int): Boolean {
    val lastVisibleItem = state.layoutInfo.visibleItemsInfo.lastOrNull()
        ?: return true

    // With 20 items and buffer 2, this is true once the last visible index is 17 or more.
    return lastVisibleItem.index >= state.layoutInfo.totalItemsCount - 1 - buffer
}
