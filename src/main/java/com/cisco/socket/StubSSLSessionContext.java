package com.cisco.socket;

import java.util.Enumeration;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

/**
 * An <code>SSLSessionContext</code> wrapper whose sessions are returned as
 * <code>StubSSLSession</code> wrappers.
 * <p>Wrapped methods and return values:</p>
 * <ul>
 * <li><code>getSession(byte[])</code> - return value is the wrapped session;</li>
 * <li>all other methods - return value is identical to the wrapped session context.</li>
 * </ul>
 */
class StubSSLSessionContext implements SSLSessionContext {
    private final SSLSessionContext context;
    
    // Construction is forbidden
    private StubSSLSessionContext() {
        context = null;
    }
    
    /**
     * A null context is rejected; StubSSLSession.getSessionContext only wraps non-null contexts.
     */
    StubSSLSessionContext(SSLSessionContext context) {
        if (context == null)
            throw new NullPointerException("invalid null session context");
        this.context = context;
    }
    
    // proxy session object
    public final SSLSession getSession(byte[] sessionId) {
        // A known id yields the one stub registered on that session, creating it if none exists
        // yet; an unknown id yields null.
        return StubSSLSession.getSession(context.getSession(sessionId));
    }
    
    // proxy method
    public final Enumeration getIds() {
        return context.getIds();
    }
    
    // proxy method
    public final void setSessionTimeout(int seconds)
    throws IllegalArgumentException {
        context.setSessionTimeout(seconds);
    }
    
    // proxy method
    public final int getSessionTimeout() {
        return context.getSessionTimeout();
    }
    
    // proxy method
    public final void setSessionCacheSize(int size)
    throws IllegalArgumentException {
        context.setSessionCacheSize(size);
    }
    
    // proxy method
    public final int getSessionCacheSize() {
        return context.getSessionCacheSize();
    }
}
