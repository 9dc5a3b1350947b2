package com.cisco.expression;

/**
 * Exception that is thrown by an {@link ExpressionVetoer} to veto an
 * expression result.
 */
public class ExpressionVetoException extends ExpressionSemanticException {

  private Expression expression = null;
  private Object result = null;
  /**
   * Public and non-final, unlike the private expression and result. It can therefore be replaced
   * directly, and getVetoer returns whatever was last stored.
   */
  public ExpressionVetoer vetoer;
  
  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionVetoException() {
	// Subclass of ExpressionSemanticException, so a veto is handled wherever failed validation is.
	super();
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionVetoException(int line, int col) {
	super(line, col);
  }

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionVetoException(String message) {
	super(message);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionVetoException(String message, int line, int col) {
	super(message, line, col);
  }

  /**
   * Creates an exception with a nested cause.
   */
  public ExpressionVetoException(String message, Throwable cause) {
	super(message, cause);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression, with a nested cause.
   */
  public ExpressionVetoException(String message, Throwable e, int lineNum, int index) {
	super(message, e, lineNum, index);
  }

  /**
   * Internal method to set context for the vetoer to know what was vetoed. 
   */
  final void setVetoInfo(Expression expr, Object result, ExpressionVetoer vetoer) {
	// All three are overwritten together, so a second call replaces the earlier context. Until
	// this package-private setter runs, the getters return null.
	this.expression = expr;
	this.result = result;
	this.vetoer = vetoer;
  }

  /**
   * Returns problematic expression.
   */
  final public Expression getExpression() {
	return expression;
  }
  
  /**
   * Returns the result of the problem expression's evaluation.
   */
  final public Object getResult() {
	return result;
  }
  
  /**
   * Returns vetoer that caused the exception.
   */
  final public ExpressionVetoer getVetoer() {
	return vetoer;
  }

}
