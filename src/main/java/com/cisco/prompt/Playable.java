package com.cisco.prompt;

/**
 * An element that can be played: appending it to a prompt queue resolves it,
 * within a prompt context, into the prompts that the queue will stream.
 *
 * @see PromptQueue
 * @see PromptContext
 */
public interface Playable
 {
  /**
   * Appends this element, or the prompts it resolves to, to the queue.
   *
   * @param queue the queue that receives the prompts
   * @param context the context used to resolve the prompts
   *
   * @exception PromptException if the element cannot be appended and the
   *   queue does not continue on prompt errors
   */
  public void appendTo(PromptQueue queue, PromptContext context)
  throws PromptException;
}
