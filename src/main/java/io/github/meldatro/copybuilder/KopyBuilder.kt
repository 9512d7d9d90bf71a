package io.github.meldatro.copybuilder

/**
 * Marks a class whose [CopyBuilderHost] implementation is written by hand.
 */
@Target(AnnotationTarget.CLASS)
annotation class KopyBuilder
