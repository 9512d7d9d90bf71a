package io.github.meldatro.copybuilder

/**
 * Implemented by a class that hands out a [CopyBuilder] over itself.
 */
interface CopyBuilderHost<T> {
    fun toCopyBuilder(): CopyBuilder<T>
    fun copyBuild(block: (CopyBuilder<T>) -> Unit): T
}
