package com.cisco.prompt;

import java.util.Iterator;

/**
 * A queue of resolved prompts waiting to be streamed. Playable elements
 * append themselves to it, and report their errors through
 * {@link #handlePromptError(PromptException)}.
 *
 * @see Playable#appendTo(PromptQueue,PromptContext)
 * @see SimplePromptQueue
 */
public interface PromptQueue
 {
  /**
   * Appends a prompt to the end of the queue.
   *
   * @param prompt the prompt to append
   * @return this queue
   * @exception PromptException if the prompt cannot be appended
   */
  public PromptQueue append(Prompt prompt) throws PromptException;

  /**
   * Appends the prompts, in order, to the end of the queue.
   *
   * @param prompts the prompts to append
   * @return this queue
   * @exception PromptException if a prompt cannot be appended
   */
  public PromptQueue append(Prompt[] prompts) throws PromptException;

  /**
   * Removes all the prompts from the queue.
   */
  public void clear();

  /**
   * Returns the number of prompts in the queue.
   *
   * @return the number of prompts
   */
  public int size();

  /**
   * Checks if the queue holds no prompt.
   *
   * @return <code>true</code> if the queue is empty
   */
  public boolean isEmpty();

  /**
   * Returns an iterator over the prompts of the queue, in order.
   *
   * @return the prompts iterator
   */
  public Iterator iterator();

  /**
   * Checks whether prompt errors are only reported, letting the remaining
   * prompts play, rather than thrown.
   *
   * @return <code>true</code> if the queue continues on prompt errors
   */
  public boolean continueOnPromptErrors();

  /**
   * Handles an error raised while appending a prompt: the error is either
   * reported and dropped, or thrown back to the caller.
   *
   * @param exception the prompt error
   * @exception PromptException the same error, when the queue does not
   *   continue on prompt errors
   */
  public void handlePromptError(PromptException exception) throws PromptException;

  /**
   * Returns the RTP payload type the queue streams in; it selects the audio
   * format of generated audio.
   *
   * @return the RTP payload type
   */
  public int getRTPPayload();
}
