package com.cisco.prompt;

/**
 * <code>UnsupportedTTSPromptException</code> is thrown when the content of a
 * TTS prompt is not in a supported form.
 *
 * @see TTSDomPrompt
 */
public class UnsupportedTTSPromptException extends PromptException {

  /**
   * Constructs an <var>UnsupportedTTSPromptException</var> with the specified
   * detail message.
   *
   * @param message the detail message.
   */
  public UnsupportedTTSPromptException (final String message) {
    super(message);
  }

}
