package com.cisco.contact;

/**
 * The abstract {@link ContactAdapter} class provides default implementations
 * for the methods described by the {@link ContactListener} interface.
 *
 * <p>Classes that wish to deal with {@link ContactEvent}s can extend this
 * class and override only the methods which they are interested in.</p>
 *
 * @see ContactListener
 * @see ContactEvent
 */
public abstract class ContactAdapter implements ContactListener {

    /**
     * Notify contact is initiated.
     */
    public void contactInitiated(ContactEvent event) { }

    /**
     * Notify contact is received.
     */
    public void contactReceived(ContactEvent event) { }

    /**
     * Notify contact is accepted.
     */
    public void contactAccepted(ContactEvent event) { }

    /**
     * Notify contact is terminated.
     */
    public void contactTerminated(ContactEvent event) { }

    /**
     * Notify contact is rejected.
     */
    public void contactRejected(ContactEvent event) { }

    /**
     * Notify contact is connected.
     */
    public void contactConnected(ContactEvent event) { }

    /**
     * Notify contact is aborted.
     */
    public void contactAborted(ContactEvent event) { }

    /**
     * Notify contact is handled by a user.
     */
    public void contactHandled(ContactEvent event) { }

    /**
     * Notify contact is attributed to a user.
     */
    public void contactAttributed(ContactEvent event) { }

    /**
     * Notify contact is aborting.
     */
    public void contactAborting(ContactEvent event) { }

    /**
     * Notify contact has initiated connect.
     */
    public void contactConnecting(ContactEvent event) { }

    /**
     * Notify contact connect channel is offered (outbound).
     */
    public void contactConnectOffering(ContactEvent event) { }

    /**
     * Notify contact connect channel is acknowledged (outbound).
     */
    public void contactConnectAcknowledged(ContactEvent event) { }

    /**
     * Notify contact connect channel failed to connect call (outbound).
     */
    public void contactConnectFailed(ContactEvent event) { }

    /**
     * Notify contact has added channel(s) to the contact.
     */
    public void contactChannelsAdded(ContactEvent event) { }

    /**
     * Notify contact has removed channels(s) from the contact.
     */
    public void contactChannelsRemoved(ContactEvent event) { }

    /**
     * Notify contact has set the contact implementation identifier.
     */
    public void contactImplIdChanged(ContactEvent event) { }

    /**
     * Notify contact has received a session change.  The session of the contact
     * has changed.
     */
    public void contactSessionChanged(ContactEvent event) { }
}
