/*
 * Exposes four drawable resources as extension properties on IconDefaults.All. Each getter
 * forwards to the function of the same name on IconDefaults.Holder and calls it again on every
 * read.
 */
package io.github.meldatro.table.icons

import io.github.meldatro.icons.IconDefaults
import io.github.meldatro.icons.arrowLeft
import io.github.meldatro.icons.arrowRight
import io.github.meldatro.icons.skipLeft
import io.github.meldatro.icons.skipRight
import org.jetbrains.compose.resources.DrawableResource

val IconDefaults.All.arrowLeft: DrawableResource get() = IconDefaults.Holder.arrowLeft()
val IconDefaults.All.arrowRight: DrawableResource get() = IconDefaults.Holder.arrowRight()
val IconDefaults.All.skipLeft: DrawableResource get() = IconDefaults.Holder.skipLeft()
val IconDefaults.All.skipRight: DrawableResource get() = IconDefaults.Holder.skipRight()
