package com.cisco.prompt;

/**
 * <code>UndefinedPromptException</code> is thrown when the content of a
 * prompt cannot be found: a missing file, document or locale entry.
 */
public class UndefinedPromptException extends PromptException {

  /**
   * Constructs an <var>UndefinedPromptException</var> with the specified
   * detail message.
   *
   * @param message the detail message.
   */
  public UndefinedPromptException (final String message) {
    super(message);
  }

  /**
   * Constructs an <var>UndefinedPromptException</var> with the specified
   * detail message and nested <var>exception</var>.
   *
   * @param message the detail message.
   * @param exception the nested exception.
   */
  public UndefinedPromptException (final String message, final Throwable exception) {
    super(message, exception);
  }

}
