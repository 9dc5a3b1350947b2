package com.cisco.expression;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Generic exception that is thrown when an expression fails to parse.
 * Instances of this exception should <i>not</i> be thrown directly, but
 * instead should be thrown using {@link #rethrow(int, int)}.
 * @see ExpressionReparser
 */
public class ExpressionParsingException extends ExpressionException implements WFNonDisplayableException {

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionParsingException() {
	// Sits directly under ExpressionException, not under the evaluation family that the runtime
	// exceptions extend.
	super();
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionParsingException(int line, int col) {
	super(line, col);
  }

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionParsingException(String message) {
	super(message);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionParsingException(String message, int line, int col) {
	super(message, line, col);
  }

  /**
   * Creates an exception with a nested cause.
   */
  public ExpressionParsingException(String message, Throwable cause) {
	super(message, cause);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression, with a nested cause.
   */
  public ExpressionParsingException(String message, Throwable cause,
									int line, int col) {
	super(message, cause, line, col);
  }

  /**
   * The position is stored on this same instance, which is then thrown. Its stack trace therefore
   * still points to where it was created, not to where the position became known. The class
   * javadoc asks that it be thrown only through here.
   */
  @Override
  public void rethrow(int line, int col) throws ExpressionParsingException {
    set(line, col);
    throw this;
  }

}
