/*
 * Binary node: evaluates both operands for the same n and combines them with operator.
 */
package app.i18n.plural

public data class BinaryExpr(public val left: Expr, public val operator: Operator, public val right: Expr) : Expr {
  override fun evaluate(n: Int): Int = operator.apply(left.evaluate(n), right.evaluate(n))

  override fun toString(): String = "$left $operator $right"
}
