package com.cisco.expression;

/**
 * Generic evaluation exception that is thrown when a failure occurs at run
 * time during expression evaluation.
 */
public class ExpressionRuntimeException extends ExpressionEvaluationException {

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionRuntimeException() {
	// Parent of the not-defined, not-initialized and null-pointer exceptions. Catching this type
	// handles all three.
	super();
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionRuntimeException(int line, int col) {
	super(line, col);
  }

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionRuntimeException(String message) {
	super(message);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionRuntimeException(String message, int line, int col) {
	super(message, line, col);
  }

  /**
   * Creates an exception with a nested cause.
   */
  public ExpressionRuntimeException(String message, Throwable cause) {
	super(message, cause);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionRuntimeException(String message, Throwable cause,
									int line, int col) {
	// Message, cause and position pass through unchanged. No state is added at this level.
	super(message, cause, line, col);
  }

}
