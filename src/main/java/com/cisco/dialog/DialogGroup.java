package com.cisco.dialog;

import com.cisco.channel.Group;

/**
 * <code>DialogGroup</code> extends channel group to add
 * dialog related information.
 * <p>
 *
 *
 */
public abstract class DialogGroup extends Group
{
  /**
   * The ASR property.
   */
  private final boolean asr;

  /**
   * The inband property.
   */
  private final boolean inband;

  /**
   * Creates a new <code>DialogGroup</code> instance.
   */
  protected DialogGroup()
  {
    // Always throws; subclasses must name a channel class.
    throw new IllegalStateException("invalid ctor");
  }

  /**
   * Creates a new <code>DialogGroup</code> instance.
   */
  protected DialogGroup(Class channel, String name, int numChannels)
  {
    // ASR and in-band DTMF default to false.
    this(channel,name,numChannels,false,false);
  }

  /**
   * Creates a new <code>DialogGroup</code> instance.
   */
  protected DialogGroup(Class channel, String name, int numChannels,boolean asr,boolean inband)
  {
    super(channel,name,numChannels);
    // The channel class must be DialogChannel or a subclass. Otherwise construction fails after
    // the Group constructor has already run.
    if ( DialogChannel.class.isAssignableFrom(channel) )
    {
      this.asr = asr;
      this.inband = inband;
    }
    else
    {
      throw new IllegalArgumentException("invalid dialog channel class: " + channel);
    }
  }

  /**
   * Does the service support ASR.
   * @return the answer.
   */
  public final boolean isASRSupported()
  {
    return asr;
  }

  /**
   * Does the service support InBand DTMF.
   * @return the answer.
   */
  public final boolean isInBandSupported()
  {
    return inband;
  }

  public String toString()
  {
    return "DialogGroup[" + paramString() + "]";
  }

  public String paramString()
  {
    return super.paramString() + ",asr=" + isASRSupported() + ",inband=" + isInBandSupported();
  }
}
