package com.cisco.prompt;

import java.io.IOException;

/**
 * <code>PromptIOException</code> is thrown by prompt streams when reading
 * fails because of a prompt error.
 */
public class PromptIOException extends IOException {

  /**
   * Constructs a <var>PromptIOException</var> with the specified detail
   * message.
   *
   * @param message the detail message.
   */
  public PromptIOException (final String message) {
    super(message);
  }

  /**
   * Constructs a <var>PromptIOException</var> with the specified detail
   * message and nested <var>exception</var>.
   *
   * @param message the detail message.
   * @param exception the nested exception.
   */
  public PromptIOException (final String message, final Throwable exception) {
    super(message, exception);
  }

}
