/*
 * Predicate object returning true for any Number subtype, such as Int or Double.
 */
package app.text.value

internal object IsNumber: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is Number
}
