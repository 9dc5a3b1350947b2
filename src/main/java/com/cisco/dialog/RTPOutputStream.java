package com.cisco.dialog;

/**
 *
 * This class is the base class for RTP streams for transmitting
 * media traffic to the network. A stream typically corresponds
 * to a local RTP port.
 */
public abstract class RTPOutputStream extends RTPStream
{
  private RTPProperties.Output properties = null;

  protected RTPOutputStream()
  {
    // Always throws, so every output stream is built through the constructor that rejects null
    // properties.
    throw new IllegalStateException("invalid constructor");
  }

  /**
   * Returns a properties object describing the outgoing
   * media.
   */
  public abstract RTPProperties.Output getProperties();


  /**
   * Sets a properties object describing the outgoing
   * media.
   */
  public abstract void setProperties(RTPProperties.Output properties);


  protected abstract void setDestination0(RTPProperties.Output properties);
  /** @exclude */
  /**
   * Called from <code>stopDestination()</code> to stop an output stream.
   */
  protected abstract void stopDestination0();

  /** @exclude */
  /**
   * This method can be used to send a DTMF digit over the stream, where possible.
   * @param  dgtVal  DTMF digit to send.
   */
  public abstract void injectDTMF(int dgtVal);


  /** @exclude */
  /**
   * Constructor for an RTP output stream.
   *
   * @param properties                Stream parameters.
   */
  protected RTPOutputStream(RTPProperties.Output properties)
  {
    if(properties == null)
      throw new NullPointerException("invalid null properties");
    this.properties = properties;
  }

  /** @exclude */
  /**
   * Clean-up the stream when closing it.
   */
  @Override
protected void cleanup()
  {
    // Properties are dropped before stopDestination0(), so getDestination() returns null from then
    // on.
    properties = null;
    stopDestination0();
  }

  /**
   * Returns the current output stream properties.
   *
   * @return                          Current output stream properties.
   */
  public final RTPProperties.Output getDestination()
  {
    return properties;
  }
  /**
   * Sets an output stream.
   *
   * @param properties                Properties of output stream added to this stream.
   */
  public void setSource(RTPProperties.Output properties)
  {
    // Has no effect after close or abort; setDestination0 is reached only for an active stream.
    if(active)
    {
      this.properties = properties;
      setDestination0(properties);
    }
  }

  public final void stopDestination()
  {
    // Both the stored properties and the subclass are reset, and only while the stream is active.
    if(active)
    {
      properties = null;
      stopDestination0();
    }
  }

  /** @exclude */
  /**
   * Returns a string representation of the state of this object.
   *
   * @return                          String describing this object.
   */
  @Override
public String toString()
  {
    return "RTPOutputStream[" + paramString() + "]";
  }

  /** @exclude */
  /**
   * Returns a string describing state fields of this object.
   *
   * @return                          String describing state fields of this object.
   */
  @Override
public String paramString()
  {
    return super.paramString() + ",dest=" + RTPDialogChannel.getRTPPropertiesString(getDestination());
  }
}
