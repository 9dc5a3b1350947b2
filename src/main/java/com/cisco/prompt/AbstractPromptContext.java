/*
 * Base prompt context whose resolve methods return null and whose DynamicConcatenatedPrompt
 * resolve does nothing. Its id is -1 and its implementation id is null. The only state it keeps is
 * a speak cause code.
 */
package com.cisco.prompt;

/**
 * <code>AbstractPromptContext</code> provides an abstract interface with
 * default implementations to resolve prompts.
 *
 */
public abstract class AbstractPromptContext
    implements PromptContext {

  // Private Fields

  private int speakCauseCode = 0;

  // Public Methods

  public int getId () {
    return -1;
  }

  public Object getImplId () {
    return null;
  }

  public Playable resolve (final GeneratedPrompt prompt) throws PromptException {
    return null;
  }

  public Playable resolve (final NamePrompt prompt) throws PromptException {
    return null;
  }

  public Playable resolve (final TTSPrompt prompt) throws PromptException {
    return null;
  }

  public Playable resolve (final SilencePrompt prompt)
      throws
        PromptException {
    return null;
  }

  public void resolve (final DynamicConcatenatedPrompt prompt) throws PromptException {}

  /**
   * Reads and writes are synchronized so a code set on one thread is visible to another.
   */
  public synchronized int checkSpeakCauseCode () {
    return speakCauseCode;
  }

  public synchronized void setSpeakCauseCode (final int causeCode) {
    speakCauseCode = causeCode;
  }

}
