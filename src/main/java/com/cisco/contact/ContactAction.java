package com.cisco.contact;

import com.cisco.app.ApplicationException;

/**
 * An action performed while marking a contact as handled.
 *
 * @see ContactContext#setHandled(ContactAction)
 */
public interface ContactAction
{
    /**
     * Performs the action.
     *
     * @return the action result
     *
     * @exception ApplicationException if the action failed
     */
    public Object run() throws ApplicationException;
}
