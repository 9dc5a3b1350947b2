package com.cisco.expression;

/**
 * Generic exception that is thrown when invalid null values are produced
 * during evaluation.
 */
public class ExpressionNullPointerException extends ExpressionRuntimeException {

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionNullPointerException() {
	// Reports nulls produced during evaluation as part of the ExpressionRuntimeException family,
	// so runtime handlers catch it too.
	super();
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionNullPointerException(int line, int col) {
	super(line, col);
  }

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionNullPointerException(String message) {
	// Message only. The source position stays unset until set(line, col) is called.
	super(message);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionNullPointerException(String message, int line, int col) {
	super(message, line, col);
  }

  /**
   * Creates an exception with a nested cause.
   */
  public ExpressionNullPointerException(String message, Throwable cause) {
	super(message, cause);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionNullPointerException(String message, Throwable cause,
										int line, int col) {
	// Cause and position pass through unchanged. No extra state is kept.
	super(message, cause, line, col);
  }

}
