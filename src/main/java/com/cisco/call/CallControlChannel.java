/*
 * Declares the call-specific operations a channel offers on top of its contact channel: accepting,
 * disconnecting, holding, redirecting, several transfer modes, sending DTMF to a third party and
 * playing announcements. Most operations are abstract and left to concrete channels. The
 * convenience overloads pass fixed defaults into them, and two optional variants throw
 * ChannelUnsupportedException unless a subclass overrides them. The channel's contact is exposed
 * as a CallContact through getCall.
 */
package com.cisco.call;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.ContactControlChannel;
import com.cisco.prompt.Playable;

import java.util.Map;

public abstract class CallControlChannel extends ContactControlChannel
{
    protected CallControlChannel()
    {
    }

    protected CallControlChannel(int id)
    {
        super(id);
    }

    protected CallControlChannel(String pkg, int id)
    {
        super(pkg, id);
    }

    // call contact
    public final CallContact getCall()
    {
        // Casts whatever the base class holds as the contact. If that is not a CallContact the
        // cast throws ClassCastException; a null contact comes back as null.
        return (CallContact)getContact();
    }

    public abstract void accept(String id, long timeout) throws ApplicationException;

    // same as disconnect()
    public void terminate() throws ApplicationException
    {
        disconnect(0);
    }

    public void disconnect() throws ApplicationException
    {
        // Both no-argument forms pass reason 0, so a subclass only has to implement
        // disconnect(int).
        disconnect(0);
    }

    public abstract void disconnect(int reason) throws ApplicationException;

    public abstract void hold() throws ApplicationException;

    public abstract void unhold() throws ApplicationException;

    public void redirect(String destination) throws ApplicationException
    {
      // Defaults fallback to true; callers that want no fallback must call the two-argument
      // abstract form.
      redirect(destination, true);
    }

    public abstract void redirect(String destination, boolean fallback) throws ApplicationException;

    public void redirect(String destination, String PI2xxHeaderValue) throws ApplicationException
    {
      // Optional variant: unless a channel overrides it, every call fails with
      // ChannelUnsupportedException.
      throw new ChannelUnsupportedException();
    }

    public abstract void blindTransfer(String destination) throws ApplicationException;

    public abstract void consultTransfer(String consultdest, long answertime,int bargein) throws ApplicationException;
    
    public void consultTransfer(String consultdest, Playable destprompt, long answertime,int bargein) throws ApplicationException
    {
       // Same opt-in pattern as the header-value redirect: this prompt-playing consult transfer
       // throws unless a subclass overrides it.
       throw new ChannelUnsupportedException();
    }

    /**
     * The listener is the channel's route for reporting stopAudioPlay, connected and disconnected
     * on the bridged leg. Each implementation defines what the int result means.
     */
    public abstract int bridgeTransfer(String consultdest, Playable consultprompt, long answertime, long maxtime, TransferEventListener tlistener,int bargein,Map<String, String> extensions) throws ApplicationException;
    
    public abstract int disconnectBridgeTransfer(TransferEvent event, String cause)
    throws ApplicationException;

    public abstract void sendDTMFToThirdParty(int dtmf);
    
    
    public abstract void takeBackAndTransfer(String transferadest, long answertime) throws ApplicationException;
    
    public abstract void announcement(Playable prompt) throws ApplicationException;

    public abstract int facilityEvent(String consultprompt, long answertime) throws ApplicationException ;
    

    public String toString()
    {
        // The bracketed text comes from the inherited paramString, so subclasses change the detail
        // there rather than here.
        return "CallControlChannel[" + paramString() + "]";
    }
}
