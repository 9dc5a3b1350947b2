package com.cisco.expression;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Wrapper round the original evaluation exception that is thrown during
 * remote evaluation.
 * @see #getOutput()
 */
public class ExpressionRemoteException extends ExpressionException implements WFNonDisplayableException {

  static final long serialVersionUID = -6206665926780532075L;

/**
   * Output from the remote evaluation.
   */
  private String output = null;

  // make sure the default constructor is not used
  private ExpressionRemoteException() {
    // Private so that every instance wraps a cause. Only the package constructor below can create
    // one.
    super();
  };

  /**
   * Constructor used internally to construct the exception.
   */
  ExpressionRemoteException(ExpressionException e, String output) {
    // The wrapped message is reused, so this wrapper reads the same as the failure it carries.
    super(e.getMessage(), e);
    this.output = output;
  }

  /**
   * Returns remote execution output, for log generation, debugging, etc.
   */
  public String getOutput() {
    return(output);
  }
  
  /**
   * Rethrows the wrapped exception if it is an expression exception,
   * otherwise this exception.
   */
  public void rethrow() throws ExpressionException {
    // An ExpressionException cause is thrown as is, which drops the remote output. Any other cause
    // leaves this wrapper, with its output, to be thrown.
    if (detail instanceof ExpressionException)
      throw((ExpressionException) detail);
    throw(this);
  }
  
}
