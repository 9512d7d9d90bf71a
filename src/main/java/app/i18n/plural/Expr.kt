package app.i18n.plural

/**
 * Node or token of a plural rule expression
 */
public sealed interface Expr {
  /**
   * Value of the expression for the count `n`. Tokens, operators and the empty rule give 0, the
   * first plural form
   */
  public fun evaluate(n: Int): Int = 0

  /**
   * Represents token: (
   */
  object OpenParenToken : Expr
  /**
   * Represents token: )
   */
  object CloseParenToken : Expr
  /**
   * Represents token: ?
   */
  object QuestionToken : Expr
  /**
   * Represents token: :
   */
  object ColonToken : Expr
}
