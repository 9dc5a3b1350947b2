package com.cisco.expression;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Generic exception that is thrown when an expression is tagged as
 * ill-formed.  Instances of this exception should <i>not</i> be thrown
 * directly, but instead should be thrown using {@link #rethrow(int, int)}.
 * @see ExpressionReparser
 */
public class ExpressionSemanticException extends ExpressionException implements WFNonDisplayableException {

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionSemanticException() {
	// Parent of ExpressionVetoException, so a veto surfaces as a semantic failure.
	// ExpressionValidator.validate also throws this type.
	super();
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionSemanticException(int line, int col) {
	super(line, col);
  }

  /**
   * Creates an (uninitialized) exception not associated with any specific
   * source position in the expression.
   * @see #set(int, int)
   */
  public ExpressionSemanticException(String message) {
	super(message);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression.
   */
  public ExpressionSemanticException(String message, int line, int col) {
	super(message, line, col);
  }

  /**
   * Creates an exception with a nested cause.
   */
  public ExpressionSemanticException(String message, Throwable cause) {
	super(message, cause);
  }

  /**
   * Creates an exception associated with a specific source position in the
   * expression, with a nested cause.
   */
  public ExpressionSemanticException(String message, Throwable e, int lineNum, int index) {
	// lineNum and index are passed to the superclass in the line and column slots the sibling
	// constructors use.
	super(message, e, lineNum, index);
  }

}
