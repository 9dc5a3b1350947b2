package com.cisco.script;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Thrown to indicate that a script is invalid.
 *
 */
public class InvalidScriptException extends ScriptException implements WFNonDisplayableException {
    
    /**
     * As a ScriptException it is caught by ScriptException handlers, and it also implements
     * WFNonDisplayableException. Keep the UID fixed so serialized instances stay readable.
     */
    static final long serialVersionUID = -5643873623872632320L;
    
    /**
     * Constructs an invalid script exception with <code>null</code>
     * as its error detail message.
     */
    public InvalidScriptException() {
        super();
    }
    
    /**
     * Constructs an invalid script exception with the specified detail
     * message.
     *
     * @param   s the detail message.
     */
    public InvalidScriptException(String s) {
        super(s);
    }
    
    /**
     * Constructs an invalid script exception with the specified detail
     * message and exception cause.
     *
     * @param   s the detail message.
     */
    public InvalidScriptException(String s, Throwable e) {
        super(s, e);
    }
}
