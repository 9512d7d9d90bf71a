/*
 * Builds the four drawable resources used by the paginator's skip and arrow buttons, and exposes
 * them as extension functions on IconDefaults.Holder. The public accessors read from IconHolder,
 * which caches each resource. Each internal create function builds a new DrawableResource from an
 * id and a single resource item that points at its XML drawable path with an empty qualifier set.
 */
@file:OptIn(InternalResourceApi::class)

package io.github.meldatro.icons

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Going through IconHolder means repeated lookups return the same cached instance instead of
 * building a new DrawableResource on every call.
 */
fun IconDefaults.Holder.arrowLeft(): DrawableResource = IconHolder.arrowLeft
fun IconDefaults.Holder.arrowRight(): DrawableResource = IconHolder.arrowRight
fun IconDefaults.Holder.skipLeft(): DrawableResource = IconHolder.skipLeft
fun IconDefaults.Holder.skipRight(): DrawableResource = IconHolder.skipRight

/**
 * IconHolder calls this from a lazy initializer, so from there it runs once, on first access.
 */
internal fun createArrowLeft(): DrawableResource = DrawableResource(
    "drawable:arrow_left",
    setOf(
        ResourceItem(emptySet(), "drawable/arrow_left.xml", -1L, -1L)
    )
)

internal fun createArrowRight(): DrawableResource = DrawableResource(
    "drawable:arrow_right",
    setOf(
        ResourceItem(emptySet(), "drawable/arrow_right.xml", -1L, -1L)
    )
)

internal fun createSkipLeft(): DrawableResource = DrawableResource(
    "drawable:skip_left",
    setOf(
        ResourceItem(emptySet(), "drawable/skip_left.xml", -1L, -1L)
    )
)

internal fun createSkipRight(): DrawableResource = DrawableResource(
    "drawable:skip_right",
    setOf(
        ResourceItem(emptySet(), "drawable/skip_right.xml", -1L, -1L)
    )
)
