package com.cisco.prompt;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * This exception is thrown by the resolver methods when a syntax error is
 * encountered in a library entry or name expression.
 */
public class PromptParsingException extends PromptException implements WFNonDisplayableException {
  /**
   * Constructs a parsing exception with no detail message.
   */
  public PromptParsingException()
  {}
  /**
   * Constructs a parsing exception with the specified detailed message.
   *
   * @param message The detailed message of the ecception.
   */
  public PromptParsingException(String message)
  { super(message); }
  /**
   * Constructs a parsing exception with the specified detailed message and
   * cause. Typically the cause is an exception thrown in a deeper context.
   *
   * @param message The detailed message of the parsing exception.
   * @param cause The cause of the exception.
   */
  public PromptParsingException(String message, Throwable cause)
  { super(message, cause); }
}
