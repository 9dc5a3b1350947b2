package com.cisco.contact;

import com.cisco.event.EventListener;

/**
 * Interface for receiving contact state events.
 *
 * @see ContactEvent
 * @see ContactAdapter
 */
public interface ContactListener extends EventListener
{
    /**
     * Notify contact is initiated.
     */
    public void contactInitiated(ContactEvent event);

    /**
     * Notify contact is received.
     */
    public void contactReceived(ContactEvent event);

    /**
     * Notify contact is accepted.
     */
    public void contactAccepted(ContactEvent event);

    /**
     * Notify contact is terminated.
     */
    public void contactTerminated(ContactEvent event);

    /**
     * Notify contact is rejected.
     */
    public void contactRejected(ContactEvent event);

    /**
     * Notify contact is connected.
     */
    public void contactConnected(ContactEvent event);

    /**
     * Notify contact is aborted.
     */
    public void contactAborted(ContactEvent event);

    /**
     * Notify contact is handled by a user.
     */
    public void contactHandled(ContactEvent event);

    /**
     * Notify contact is attributed to a user.
     */
    public void contactAttributed(ContactEvent event);

    /**
     * Notify contact is aborting.
     */
    public void contactAborting(ContactEvent event);

    /**
     * Notify contact has initiated connect.
     */
    public void contactConnecting(ContactEvent event);

    /**
     * Notify contact connect channel is offered (outbound).
     */
    public void contactConnectOffering(ContactEvent event);

    /**
     * Notify contact connect channel is acknowledged (outbound).
     */
    public void contactConnectAcknowledged(ContactEvent event);

    /**
     * Notify contact connect channel failed to connect (outbound).
     */
    public void contactConnectFailed(ContactEvent event);

    /**
     * Notify contact has added channel(s) to the contact.
     */
    public void contactChannelsAdded(ContactEvent event);

    /**
     * Notify contact has removed channel(s) from the contact.
     */
    public void contactChannelsRemoved(ContactEvent event);

    /**
     * Notify contact has set the contact implementation identifier.
     */
    public void contactImplIdChanged(ContactEvent event);

    /**
     * Notify the session of the contact has changed.
     */
    public void contactSessionChanged(ContactEvent event);
}
