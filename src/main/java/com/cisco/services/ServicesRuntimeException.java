package com.cisco.services;

import com.cisco.app.ApplicationRuntimeException;

/** <code>ServicesRuntimeException</code> is the parent of all exceptions
 * thrown by the services sub-system.
 *
 *
 */
public class ServicesRuntimeException
extends ApplicationRuntimeException {

    /**
     * Unchecked, since Services throws subclasses of it without declaring them. Catching this type
     * also covers ServiceUnsupportedException.
     */
    public ServicesRuntimeException() {
        super();
    }
    
    public ServicesRuntimeException(String message) {
        super(message);
    }
    
    public ServicesRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
    
} // end of class ServicesRuntimeException
