/*
 * Receives call state events, one method per kind, each taking the CallEvent that describes the
 * change. As an interface extending EventListener, an implementation must define all twenty-three
 * methods, even those for events it ignores. The names cover setup, answering, connecting,
 * transfer, hold and teardown of a call, plus changes to its channels, implementation identifier
 * and session.
 */
package com.cisco.call;

import com.cisco.event.EventListener;

/**
 * Interface for receiving call state events.
 *
 * @see CallEvent
 * @see CallAdapter
 */
public interface CallListener extends EventListener
{
    public void callInitiated(CallEvent event);

    public void callReceived(CallEvent event);

    public void callAnswered(CallEvent event);

    public void callDisconnected(CallEvent event);

    public void callRejected(CallEvent event);

    public void callConnected(CallEvent event);

    public void callAborted(CallEvent event);

    public void callHandled(CallEvent event);

    public void callAttributed(CallEvent event);

    public void callAborting(CallEvent event);

    public void callConnecting(CallEvent event);

    public void callConnectRinging(CallEvent event);

    public void callConnectAnswered(CallEvent event);

    public void callConnectFailed(CallEvent event);

    public void callChannelsAdded(CallEvent event);

    public void callChannelsRemoved(CallEvent event);

    public void callImplIdChanged(CallEvent event);

    public void callSessionChanged(CallEvent event);

    public void callTransferred(CallEvent event);

    public void callTransferFailed(CallEvent event);

    public void callTransferAnswered(CallEvent event);

    public void callHeld(CallEvent event);

    public void callUnheld(CallEvent event);
}
