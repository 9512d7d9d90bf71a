/*
 * Predicate object returning true only when its argument is a Charset.
 */
package app.text.value

import java.nio.charset.Charset

internal object IsCharset: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is Charset
}
