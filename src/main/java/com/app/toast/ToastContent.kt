package com.app.toast

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.Composable

@OptIn(ExperimentalFoundationApi::class)
internal class ToastContent(
    private val source: VisibleItemsState,
    private val content: @Composable (index: Int) -> Unit,
) : LazyLayoutItemProvider {
    override val itemCount: Int get() = source.itemCount

    /**
     * Keys come from source, so a toast keeps its identity when others are added or removed.
     */
    override fun getKey(index: Int): Any = source.getKey(index)

    // All toasts share a single content type.
    override fun getContentType(index: Int): Any? = 0

    /**
     * Maps a key back to its current position in source.
     */
    override fun getIndex(key: Any): Int = source.indexOfKey(key)

    @Composable
    override fun Item(index: Int, key: Any) {
        content(index)
    }
}
