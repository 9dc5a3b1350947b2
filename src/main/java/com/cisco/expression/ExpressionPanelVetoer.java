package com.cisco.expression;

/**
 * Allows callers to vet changes to an expression.
 */
public interface ExpressionPanelVetoer {

  /**
   * Called when an expression is about to change.
   * @param expr the expression about to change
   * @param event the type of change about to happen to the expression
   * @param info additional change-specific information
   * @throws ExpressionVetoException to veto the expression change
   */
  public void veto(TextExpression expr, int event, Object info) throws ExpressionVetoException;
}
