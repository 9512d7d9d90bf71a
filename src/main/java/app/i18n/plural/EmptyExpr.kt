package app.i18n.plural

/**
 * Fallback expression used when a rule can't be parsed
 */
internal object EmptyExpr : Expr
