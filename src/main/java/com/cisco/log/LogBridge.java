/*
 * Public entry point to two package-private LogCatalog operations. It lets code outside the
 * package attach a generic fallback catalog and look up definitions without using that fallback.
 */
package com.cisco.log;

import java.util.MissingResourceException;

/**
 * Exposes package-private log catalog operations.
 */
public final class LogBridge {
    
    // constructor
    
    LogBridge() { super(); }
    
    // init methods
    
    public void setGenericCatalog(LogCatalog cat, LogCatalog generic) {
        cat.setGenericCatalog(generic);
    }

    // methods
    
    public LogDefinition getDefinitionNoFallback(LogCatalog cat, String mnemonic)
        throws MissingResourceException {
        return cat.getDefinitionNoFallback(mnemonic);
    }   

}
