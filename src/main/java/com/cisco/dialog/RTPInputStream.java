package com.cisco.dialog;

/**
 *
 * This class is the base class for RTP streams for receiving
 * media traffic from the network. A stream typically corresponds
 * to a local RTP port.
 */
public abstract class RTPInputStream extends RTPStream
{
  /**
   * Null only after cleanup() or stopSource(), because the constructor rejects null.
   */
  private RTPProperties.Input properties = null;

  /**
   * Returns a properties object describing the incoming
   * media. In cases where an incoming port hosts several
   * RTP streams (or if there is no port restriction), this
   * can be used to filter media traffic.
   */
  public abstract RTPProperties.Input getProperties();
  /**
   * Sets a properties object describing the incoming
   * media. In cases where an incoming port hosts several
   * RTP streams (or if there is no port restriction), this
   * can be used to filter media traffic.
   */
  public abstract void setProperties(RTPProperties.Input properties);

  /** @exclude */
  /**
   * Constructor for an RTP input stream.
   */
  protected RTPInputStream() {
    // Always throws, so every input stream starts with non-null properties from the other
    // constructor.
    throw new IllegalStateException("invalid constructor");
  }
  /** @exclude */
  /**
   * Constructor for an RTP input stream.
   *
   * @param properties                Stream parameters.
   */
  protected RTPInputStream(RTPProperties.Input properties) {
    if(properties == null)
      throw new NullPointerException("invalid null properties");
    this.properties = properties;
  }

  /** @exclude */
  /**
   * Clean-up the stream when closing it.
   */
  @Override
protected void cleanup() {
    // The stored properties are cleared before the subclass is told to stop, so getSource()
    // already returns null while stopSource0 runs.
    properties = null;
    stopSource0();
  }
  /** @exclude */
  /**
   * Called from <code>setSource()</code> to set an input stream.
   * @param properties                Properties of input stream.
   */
  protected abstract void setSource0(RTPProperties.Input properties);
  /** @exclude */
  /**
   * Called from <code>stopSource()</code> to stop an input stream.
   */
  protected abstract void stopSource0();

  /**
   * Returns the current input stream properties.
   *
   * @return                          Current input stream properties.
   */
  public final RTPProperties.Input getSource() {
    return properties;
  }
  /**
   * Sets an input stream.
   *
   * @param properties                Properties of input stream added to this stream.
   */
  public void setSource(RTPProperties.Input properties) {
    // Ignored once the stream is closed or aborted, because active is cleared before cleanup()
    // runs.
    if(active) {
      this.properties = properties;
      setSource0(properties);
    }
  }
  /**
   * Stops an input stream.
   */
  public final void stopSource() {
    if(active) {
      properties = null;
      stopSource0();
    }
  }

  /** @exclude */
  /**
   * Returns a string representation of the state of this object.
   *
   * @return                          String describing this object.
   */
  @Override
public String toString() {
    return "RTPInputStream[" + paramString() + "]";
  }

  /** @exclude */
  /**
   * Returns a string describing state fields of this object.
   *
   * @return                          String describing state fields of this object.
   */
  @Override
public String paramString() {
    return super.paramString() + ",src=" + RTPDialogChannel.getRTPPropertiesString(getSource());
  }
}
