package com.cisco.expression;

/**
 * Generic exception that is thrown when an expression expected to be
 * initialized prior to evaluation (e.g., a dynamically defined variable,
 * selectable element, etc.) is not done so.
 * 
 */
public class ExpressionNotInitializedException extends ExpressionRuntimeException {

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionNotInitializedException() {
	// Sibling of ExpressionNotDefinedException under ExpressionRuntimeException. Callers that must
	// tell "not set" from "not found" have to catch each type before the shared parent.
	super();
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionNotInitializedException(int line, int col) {
	super(line, col);
  }

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionNotInitializedException(String message) {
	// Message only. The source position stays unset, as with the no-argument form.
	super(message);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionNotInitializedException(String message, int line, int col) {
	super(message, line, col);
  }

  /**
   * Creates an exception with a nested cause.
   */
  public ExpressionNotInitializedException(String message, Throwable cause) {
	super(message, cause);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionNotInitializedException(String message, Throwable cause,
										   int line, int col) {
	// Cause and position pass through unchanged. No fields are added at this level.
	super(message, cause, line, col);
  }

}
