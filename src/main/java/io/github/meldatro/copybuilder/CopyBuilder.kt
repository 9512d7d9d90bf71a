package io.github.meldatro.copybuilder

/**
 * Reads and overrides the properties of a [T] by name, then builds a new [T] from them.
 */
interface CopyBuilder<T> {
    fun contains(key: String): Boolean
    fun get(key: String): Any?
    fun put(key: String, value: Any?)
    fun build(): T
}
