/*
 * Predicate object returning true only when its argument is a java.net.URI.
 */
package app.text.value

import java.net.URI

internal object IsUri: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is URI
}
