/*
 * Works out which toast indices are shown by scanning from the highest index down, skipping
 * dismissed items and keeping at most maxVisibleToasts + 1, then returning them in ascending
 * order. Item count, keys and dismissal come from the supplied lambdas, so each read reflects
 * their current answers. maxVisibleToasts is held in Compose snapshot state, so its reads can be
 * observed.
 */
package com.app.toast

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment

@Stable
open class VisibleItemsState(
    maxVisibleToasts: Int,
    private val itemCountProvider: () -> Int,
    private val keyProvider: (Int) -> Any,
    private val indexOfKeyProvider: (Any) -> Int,
    private val isDismissedProvider: (Int) -> Boolean,
) {
    private val maxVisibleToastsState = mutableIntStateOf(maxVisibleToasts)

    open var maxVisibleToasts: Int
        get() = maxVisibleToastsState.intValue
        set(value) {
            maxVisibleToastsState.intValue = value
        }

    open val itemCount: Int get() = itemCountProvider()

    open val visibleIndices: List<Int>
        get() {
            val itemCount = itemCount
            // This allows one slot beyond the limit; for example, a limit of 3 with 10 undismissed
            // items yields [6, 7, 8, 9].
            val maxVisible = maxVisibleToasts + 1
            return buildList(maxVisible) {
                var index = itemCount - 1
                while (index >= 0 && size != maxVisible) {
                    if (!isItemDismissed(index)) {
                        add(index)
                    }
                    index -= 1
                }
            }.reversed()
        }

    open fun getKey(index: Int): Any = keyProvider(index)
    open fun indexOfKey(key: Any): Int = indexOfKeyProvider(key)
    open fun isItemDismissed(index: Int): Boolean = isDismissedProvider(index)

    companion object {
        @JvmStatic
        fun isBottomAlignment(alignment: Alignment): Boolean =
            alignment == Alignment.BottomCenter ||
                alignment == Alignment.BottomStart ||
                alignment == Alignment.BottomEnd
    }
}
