/*
 * Declares the callbacks a session listener receives, one for each kind of session event:
 * creation, idle, in use, disposal, contacts added or removed, and a changed parent.
 */
package com.cisco.session;

import com.cisco.event.EventListener;

/**
 * Interface for receiving session events.
 *
 * @see SessionEvent
 * @see SessionAdapter
 */
public interface SessionListener
    extends EventListener
{
    public void sessionCreated (SessionEvent event);

    public void sessionIdle (SessionEvent event);

    public void sessionInUse (SessionEvent event);

    public void sessionDisposed (SessionEvent event);

    public void contactAdded (SessionEvent event);

    public void contactRemoved (SessionEvent event);

    public void parentChanged (SessionEvent event);
}
