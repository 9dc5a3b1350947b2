package com.cisco.prompt;

/**
 * <code>UnsupportedPromptException</code> is thrown when a prompt cannot be
 * resolved, for instance because no prompt manager is installed.
 */
public class UnsupportedPromptException extends PromptException {

  /**
   * Constructs an <var>UnsupportedPromptException</var> with the specified
   * detail message and nested <var>exception</var>.
   *
   * @param message the detail message, usually the prompt class name.
   * @param exception the nested exception.
   */
  public UnsupportedPromptException (final String message, final Throwable exception) {
    super(message, exception);
  }

}
