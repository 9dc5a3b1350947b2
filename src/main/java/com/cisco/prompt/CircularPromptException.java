package com.cisco.prompt;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * <code>CircularPromptException</code> is thrown by methods from prompt
 * APIs when invoked with circular prompts.
 *
 * @see WFNonDisplayableException
 */
public class CircularPromptException extends PromptException
    implements WFNonDisplayableException {
        
  /**
   * Constructs a <var>CircularPromptException</var> with no detail message.
   */
  public CircularPromptException () {
  }

  /**
   * Constructs a <var>CircularPromptException</var> with the specified detail
   * message.
   *
   * @param message the detail message.
   */
  public CircularPromptException (final String message) {
    // As a PromptException, it is caught per child in ConcatenatedPrompt.appendTo and handed to
    // the queue's handlePromptError.
    super(message);
  }

  /**
   * Constructs a <var>CircularPromptException</var> with the specified detail
   * message and nested <var>exception</var>.
   *
   * @param message the detail message.
   * @param exception the nested exception.
   */
  public CircularPromptException (final String message, final Throwable exception) {
    super(message, exception);
  }

}
