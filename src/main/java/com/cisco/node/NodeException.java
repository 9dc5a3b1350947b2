package com.cisco.node;

import com.cisco.app.ApplicationException;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * <code>NodeException</code> is thrown by methods from node APIs when node
 * services are requested.
 *
 * @see WFNonDisplayableException
 */
public class NodeException extends ApplicationException
implements WFNonDisplayableException {

  /**
   * Constructs a <var>NodeException</var> with no detail message.
   */
  public NodeException () {}

  /**
   * Constructs a <var>NodeException</var> with the specified detail message.
   *
   * @param message the detail message.
   */
  public NodeException (final String message) {
    super(message);
  }

  /**
   * Constructs a <var>NodeException</var> with the specified detail message
   * and nested <var>exception</var>.
   *
   * @param message the detail message.
   * @param exception the nested exception.
   */
  public NodeException (final String message, final Throwable exception) {
    // Used to wrap a lower-level failure from a node operation, keeping it as the cause.
    super(message, exception);
  }

}
