/*
 * A placeholder dialog channel with id -1 that starts IDLE, discards DTMF, reports no ASR, and
 * fails every dialog object request with ChannelUnsupportedException, which DialogChannel.create
 * passes on to its caller.
 */
package com.cisco.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.DynamicChannel;

/**
 * <code>NullDialogChannel</code> implements a null object.
 *
 */
public class NullDialogChannel extends DialogChannel implements DynamicChannel
{
  /**
   * Creates a new <code>NullDialogChannel</code> instance.
   */
  public NullDialogChannel()
  {
    super("Null Dialog Channel",-1);
    setState(Channel.IDLE);
  }

  /**
   * Digits injected through the receiver from getDTMFReceiver end here and are dropped.
   */
  protected final void receiveDTMF(String receive)
  {
  }

  protected final DialogObject createObject(Class voiceXMLObjectClass)
   throws ApplicationException
  {
    throw new ChannelUnsupportedException(voiceXMLObjectClass.getName() + " is not supported");
  }

  public final boolean isASRSupported()
  {
    return false;
  }
}
