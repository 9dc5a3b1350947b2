package com.cisco.services;

/** <code>ServiceUnsupportedException</code> is thrown if a requested service
 * is not supported by the container.
 */
public class ServiceUnsupportedException
extends ServicesRuntimeException {

    /**
     * Unchecked, so Services methods can throw it without declaring it.
     */
    public ServiceUnsupportedException() {
        super();
    }
    
    public ServiceUnsupportedException(String message) {
        super(message);
    }
    
    public ServiceUnsupportedException(String message, Throwable cause) {
        super(message, cause);
    }
    
} // end of ServiceUnsupportedException class
