/*
 * Caches the four paginator icon resources, building each one on first read and reusing it
 * afterwards.
 */
package io.github.meldatro.icons

internal object IconHolder {
    /**
     * Kotlin's lazy uses synchronized mode by default, so concurrent first reads still create only
     * one instance.
     */
    private val arrowLeftLazy = lazy { createArrowLeft() }
    private val arrowRightLazy = lazy { createArrowRight() }
    private val skipLeftLazy = lazy { createSkipLeft() }
    private val skipRightLazy = lazy { createSkipRight() }

    val arrowLeft get() = arrowLeftLazy.value
    val arrowRight get() = arrowRightLazy.value
    val skipLeft get() = skipLeftLazy.value
    val skipRight get() = skipRightLazy.value
}
