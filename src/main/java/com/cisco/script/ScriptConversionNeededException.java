package com.cisco.script;

/**
 * Thrown to indicate that a script needs to be converted.
 *
 */
public class ScriptConversionNeededException extends ScriptIOException {
    
    /**
     * It extends ScriptIOException, so handlers for ScriptIOException or ScriptException also
     * catch it. A handler meant to treat conversion separately must come before them.
     */
    static final long serialVersionUID = -8374362726323723230L;
    
    /**
     * Constructs a script conversion needed exception with <code>null</code>
     * as its error detail message.
     */
    public ScriptConversionNeededException() {
        super();
    }
    
    /**
     * Constructs a script conversion needed exception with the specified detail
     * message.
     *
     * @param   s the detail message.
     */
    public ScriptConversionNeededException(String s) {
        super(s);
    }
    
    /**
     * Constructs a script conversion needed exception with the specified detail
     * message and exception cause.
     *
     * @param   s the detail message.
     */
    public ScriptConversionNeededException(String s, Throwable e) {
        super(s, e);
    }
    
}
