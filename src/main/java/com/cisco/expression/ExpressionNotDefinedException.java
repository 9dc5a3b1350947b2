package com.cisco.expression;

/**
 * Generic exception that is thrown when an expression expected to be defined
 * during evaluation (e.g., a dynamically defined variable, selectable element,
 * etc.) is not found.
 * 
 */
public class ExpressionNotDefinedException extends ExpressionRuntimeException {

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionNotDefinedException() {
	// Extends ExpressionRuntimeException, so any handler for that type also receives a missing
	// definition. No source position is recorded here.
	super();
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionNotDefinedException(int line, int col) {
	super(line, col);
  }

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionNotDefinedException(String message) {
	// Message only. The source position stays unset, as with the no-argument form.
	super(message);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionNotDefinedException(String message, int line, int col) {
	super(message, line, col);
  }

  /**
   * Creates an exception with a nested cause.
   */
  public ExpressionNotDefinedException(String message, Throwable cause) {
	super(message, cause);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionNotDefinedException(String message, Throwable cause,
									   int line, int col) {
	// Cause and position pass through unchanged. This class adds no state of its own.
	super(message, cause, line, col);
  }

}
