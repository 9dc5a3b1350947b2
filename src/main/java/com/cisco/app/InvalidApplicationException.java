package com.cisco.app;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Defines an invalid application exceptional case.
 */
public class InvalidApplicationException
extends ApplicationException
  implements WFNonDisplayableException
{
  /**
   * Constructor.
   */
  public InvalidApplicationException() {
  }

  /**
   * Constructor.
   *
   * @param      message the message string.
   */
  public InvalidApplicationException(
    String message
  )
  {
    // Message only; no cause is attached.
    super(message);
  }

  /**
   * Constructor.
   *
   * @param      message the message string.
   * @param      cause the reason for the error.
   */
  public InvalidApplicationException(
    String message,
    Throwable cause
  )
  {
    // The cause is kept so the underlying error travels with this exception.
    super(message, cause);
  }
}
