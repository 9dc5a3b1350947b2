package com.cisco.prompt;

import com.cisco.wfapi.WFExecutionException;

/**
 * <code>PromptException</code> is the base of the exceptions thrown when a
 * prompt cannot be resolved, appended or played.
 *
 * @see PromptQueue#handlePromptError(PromptException)
 */
public class PromptException extends WFExecutionException {

  /**
   * Constructs a <var>PromptException</var> with no detail message.
   */
  public PromptException () {
    super();
  }

  /**
   * Constructs a <var>PromptException</var> with the specified detail
   * message.
   *
   * @param message the detail message.
   */
  public PromptException (final String message) {
    super(message);
  }

  /**
   * Constructs a <var>PromptException</var> with the specified detail
   * message and nested <var>exception</var>.
   *
   * @param message the detail message.
   * @param exception the nested exception.
   */
  public PromptException (final String message, final Throwable exception) {
    super(message, exception);
  }

}
