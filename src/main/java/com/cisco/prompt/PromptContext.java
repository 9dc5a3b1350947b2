/*
 * Context a prompt consults while appending itself to a queue; it can substitute playables for
 * prompts and holds values under string keys.
 */
package com.cisco.prompt;

import com.cisco.app.ApplicationContext;

public interface PromptContext extends ApplicationContext
 {
  public Playable resolve(GeneratedPrompt prompt) throws PromptException;

  public Playable resolve(NamePrompt prompt) throws PromptException;

  public Playable resolve(TTSPrompt prompt) throws PromptException;

  /**
   * SilencePrompt.appendTo asks the prompt manager when this returns null, and queues itself when
   * it gets itself back.
   */
  public Playable resolve(SilencePrompt prompt) throws PromptException;

  public void resolve(DynamicConcatenatedPrompt prompt)
  throws PromptException;

  public Object get(String key);
  public Object put(String key, Object value);
  public Object remove(String key);
  public boolean containsKey(String key);

  int checkSpeakCauseCode();

  void setSpeakCauseCode(int causeCode);
}
