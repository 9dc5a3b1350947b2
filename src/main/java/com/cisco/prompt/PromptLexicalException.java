package com.cisco.prompt;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * This exception is thrown by the resolver methods when a syntax error is
 * encountered in a library entry or name expression.
 */
public class PromptLexicalException extends PromptException implements WFNonDisplayableException {
  /**
   * Constructs a lexical exception with no detail message.
   */
  public PromptLexicalException() { super(); }
  /**
   * Constructs a lexical exception with the specified detailed message.
   *
   * @param message The detailed message of the ecception.
   */
  public PromptLexicalException(String message)
  { super(message); }
  /**
   * Constructs a lexical exception with the specified detailed message and
   * cause. Typically the cause could be a parsing exception thrown when
   * parsing the expression of a prompt.
   *
   * @param message The detailed message of the lexical exception.
   * @param cause The cause of the exception.
   */
  public PromptLexicalException(String message, Throwable cause)
  { super(message, cause); }
}
