/*
 * Thrown when a session's state does not allow an operation; it can carry that session so the
 * message names its id.
 */
package com.cisco.session;

import com.cisco.app.ApplicationException;
import com.cisco.wfapi.WFNonDisplayableException;

public class IllegalSessionStateException extends ApplicationException
    implements WFNonDisplayableException
{
    /**
     * Transient, so it is not serialized and reads back as null after deserialization.
     */
    transient Session session;

    public IllegalSessionStateException ()
    {
        // The cast picks the Session constructor over the String one, which a bare null would make
        // ambiguous.
        this ((Session) null);
    }

    public IllegalSessionStateException (Session session)
    {
        this.session = session;
    }

    public IllegalSessionStateException (String message)
    {
        this (null, message);
    }

    public IllegalSessionStateException (Session session, String message)
    {
        super (message);
        this.session = session;
    }

    public IllegalSessionStateException (String message, Throwable cause)
    {
        this (null, message, cause);
    }

    public IllegalSessionStateException (Session session, String message,
                                         Throwable cause)
    {
        super (message, cause);
        this.session = session;
    }
    
    public final Session getSession ()
    {
        return session;
    }

    /**
     * Adds the session id in front only when a session is held; for session id 42 and message
     * "busy" the result is "Session id: 42, busy".
     */
    public String getMessage ()
    {
        StringBuffer buf = new StringBuffer ();
        if (session != null)
            buf.append ("Session id: ").append (session.getId ()).append (", ");
        buf.append (super.getMessage ());
        return buf.toString ();
    }
}
