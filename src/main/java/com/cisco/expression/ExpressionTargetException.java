package com.cisco.expression;

/**
 * Generic exception that is thrown when selection target expressions produce
 * invalid selectables.
 */
public class ExpressionTargetException extends ExpressionEvaluationException {

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionTargetException() {
	super();
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionTargetException(int line, int col) {
	super(line, col);
  }

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionTargetException(String message) {
	super(message);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionTargetException(String message, int line, int col) {
	super(message, line, col);
  }

  /**
   * Creates an exception with a nested cause.
   */
  public ExpressionTargetException(String message, Throwable cause) {
	super(message, cause);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionTargetException(String message, Throwable cause,
								   int line, int col) {
	super(message, cause, line, col);
  }

}
