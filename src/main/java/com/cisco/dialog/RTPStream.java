package com.cisco.dialog;

/**
 *
 * This class is the base class for RTP streams.
 */
public abstract class RTPStream
{
  /** @exclude */
  protected boolean active = true;

  /** @exclude */
  RTPStream()
  {
  }

  /** @exclude */
  /**
   * Clean-up the stream when closing or aborting it.
   */
  protected abstract void cleanup();
  /** @exclude */
  /**
   * Called from <code>close()</code> and <code>abort()</code> to close the stream.
   */
  protected abstract void close0();

  /**
   * Returns <code>true</code> if this stream is active.
   *
   * @return                          <code>true</code> if this stream is active.
   */
  public final boolean isActive()
  {
    return active;
  }

  /**
   * Called from the channel's abort. Unlike close(), it leaves the stream in the channel's list,
   * because the channel is iterating over that list and clears it afterwards.
   */
  final void abort()
  {
    // The check without the lock covers the common case. The check under the lock ensures that
    // only the thread that clears active runs cleanup and close0, and only once.
    if(active)
      synchronized(this)
      {
        if(!active)
          return;
        active = false;
      }
      else
        return;
    cleanup();
    close0();
  }

  /**
   * Closes this stream.
   */
  public final void close()
  {
    if(active)
      synchronized(this)
      {
        if(!active)
          return;
        active = false;
      }
      else
        return;
    cleanup();
    // A stream never passed through create() has no channel, so there is nothing to remove.
    if(channel != null)
      channel.streams.remove(this);
    close0();
  }

  /** @exclude */
  /**
   * Owner RTP dialog channel.
   */
  /*pp*/ RTPDialogChannel channel = null;

  /** @exclude */
  /**
   * Returns a string representation of the state of this object.
   *
   * @return                          String describing this object.
   */
  @Override
public String toString()
  {
    return "RTPStream[" + paramString() + "]";
  }

  /** @exclude */
  /**
   * Returns a string describing state fields of this object.
   *
   * @return                          String describing state fields of this object.
   */
  public String paramString()
  {
    return "active=" + active;
  }
}
