package com.cisco.expression;

/**
 * Allows callers to vet expression results.
 */
public interface ExpressionVetoer {

  /**
   * Throws {@link ExpressionVetoException} if the result should not be
   * accepted by the caller.
   */
  public void veto(Expression expr, Object result) throws ExpressionVetoException;
}
