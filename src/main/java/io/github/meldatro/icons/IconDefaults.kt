package io.github.meldatro.icons

/**
 * The icon accessors are extensions on the nested Holder, so they need no instance.
 */
object IconDefaults {
    /**
     * Receiver for the drawable resource accessors.
     */
    object Holder

    /** Receiver of the icon properties in io.github.meldatro.table.icons. */
    object All
}
