package com.cisco.session;

/**
 * Gives each listener callback here an empty body, so a subclass overrides only the events it
 * handles and ignores the rest.
 */
public abstract class SessionAdapter
    implements SessionListener
{
    public void sessionCreated (SessionEvent event)
    {
    }

    public void sessionIdle (SessionEvent event)
    {
    }

    public void sessionInUse (SessionEvent event)
    {
    }

    public void sessionDisposed (SessionEvent event)
    {
    }

    public void contactAdded (SessionEvent event)
    {
    }

    public void contactRemoved (SessionEvent event)
    {
    }

    public void parentChanged (SessionEvent event)
    {
    }
}
