package com.cisco.session;

/**
 * The context of a session, as handed out by <code>Session.getContext</code>.
 */
public interface SessionContext
{
}
