/*
 * Predicate object returning true only when its argument is a ValueDescriptor.
 */
package app.text.value

internal object IsValueDescriptor: Function1<Any, Boolean> {
    override fun invoke(p1: Any) = p1 is ValueDescriptor
}
