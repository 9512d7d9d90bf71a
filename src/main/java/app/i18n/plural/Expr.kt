package app.i18n.plural

/**
 * Node or token of a plural rule expression
 */
public sealed interface Expr : org.d.a.a_2 {
  /**
   * Represents token: (
   */
  internal object OpenParenToken : Expr
  /**
   * Represents token: )
   */
  internal object CloseParenToken : Expr
  /**
   * Represents token: ?
   */
  internal object QuestionToken : Expr
  /**
   * Represents token: :
   */
  internal object ColonToken : Expr
}
