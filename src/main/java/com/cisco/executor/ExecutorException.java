/*
 * Application exception raised by executors; it also implements WFNonDisplayableException, and its
 * constructors pass the reason and source straight to ApplicationException.
 */
package com.cisco.executor;

import com.cisco.app.ApplicationException;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * The exception to be thrown by an executor.
 */
public class ExecutorException extends ApplicationException implements
    WFNonDisplayableException
{
  public ExecutorException() {}

  public ExecutorException(String reason) {
    super(reason);
  }

  public ExecutorException(String reason, Throwable source) {
    super(reason, source);
  }
}
