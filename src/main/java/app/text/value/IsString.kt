/*
 * Predicate object returning true only when its argument is a String.
 */
package app.text.value

internal object IsString: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is String
}
