/*
 * A placeholder RTP dialog channel that creates no dialog objects and reports no ASR, yet still
 * binds a pair of UDP sockets when a source is set and passes the bound port on through
 * setLocalSource. setSource and stopSource share the socket fields and numRTP under the instance
 * lock, while the output-side methods do nothing.
 */
package com.cisco.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.DynamicChannel;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * <code>NullRTPDialogChannel</code> implements a null object.
 *
 */
public class NullRTPDialogChannel extends RTPDialogChannel implements DynamicChannel
{

   /** The first datagram socket. */
   private DatagramSocket sockRTP = null;

   /** The second datagram socket. */
   private DatagramSocket sockRTCP = null;

   /**
    * Port the RTP socket is bound to, or -1 while no sockets are open; setSource compares against
    * it to skip rebinding.
    */
   private int numRTP = -1;

   /**
    * Creates a new <code>NullRTPDialogChannel</code> instance.
    */
   public NullRTPDialogChannel()
   {
      super("Null RTP Dialog Channel",-1);
      setState(Channel.IDLE);
   }

   protected final void receiveDTMF(String receive)
   {
   }

   protected final void setDestination(RTPProperties.Output properties)
   {
   }

   protected final void setRemoteDisconnect()
   {
   }

   protected final void muteDestination()
   {
   }

   protected synchronized void setSource(RTPProperties.Input properties)
   {
      int port = properties.getPort();

      // Rebinds only if the port changed or nothing is open: calling twice with port 5000 binds
      // once.
      if ( (numRTP != port) || (sockRTP==null) )
      {
         stopSource();

         try
         {
            // Port 0 lets the system choose each port separately, so RTCP need not follow RTP; the
            // chosen RTP port replaces 0 in the Input given to setLocalSource.
            if ( port == 0 )
            {
               // create sockets on any ports
               sockRTP = new DatagramSocket();
               sockRTCP = new DatagramSocket();

               //update properties
               RTPProperties.Input inputPro = new RTPPropertiesImpl.Input(
                     properties.getAddress(),
                     numRTP = sockRTP.getLocalPort(),
                     properties.getPayload(),
                     properties.getBitRate(),
                     properties.getSize(),
                     properties.getEchoCancellation()
               );
               setLocalSource(inputPro);
            }
            else
            {
               // An explicit port binds RTP on it and RTCP on the next one, e.g. 5000 and 5001.
               sockRTP = new DatagramSocket(port);
               sockRTCP = new DatagramSocket(port + 1);
               numRTP = port;
               setLocalSource(properties);
            }
         }
         catch(SocketException e)
         {
            // On a bind failure both sockets are closed, numRTP goes back to -1, and
            // setLocalSource is skipped; the caller sees no error.
            stopSource();
         }
      }
   }

   protected synchronized void stopSource()
   {
      if ( sockRTP != null )
      {
         sockRTP.close();
         sockRTP = null;
      }
      if ( sockRTCP != null )
      {
         sockRTCP.close();
         sockRTCP = null;
      }
      numRTP = -1;
   }

   protected final RTPProperties.Input[] getProperties()
   {
      // Always an empty array, never null.
      return new RTPProperties.Input[0];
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


  @Override
  protected RTPOutputStream createTXStream(RTPProperties.Output properties) throws ApplicationException
  {
    return null;
  }
}
