package com.cisco.socket;

import com.cisco.util.Collections;

import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionBindingEvent;
import javax.net.ssl.SSLSessionBindingListener;
import javax.net.ssl.SSLSessionContext;
import javax.security.cert.X509Certificate;

/**
 * An <code>SSLSession</code> wrapper that can be shared between contexts, but
 * confined to a single context.  This class is especially useful in preventing
 * multiple contexts from accessing and storing information in the shared session.
 * <p>Wrapped methods and return values:</p>
 * <ul>
 * <li><code>getId()</code> - return value shared with all authorized contexts;</li>
 * <li><code>getSessionContext()</code> - return value isolated to the current context;</li>
 * <li><code>getCreationTime()</code> - return value isolated to the current context;</li>
 * <li><code>getLastAccessedTime()</code> - return value altered for the current context;</li>
 * <li><code>getPeerCertificates()</code> - return value shared with all authorized contexts;</li>
 * <li><code>getLocalCertificates()</code> - return value shared with all authorized contexts;</li>
 * <li><code>getPeerCertificateChain()</code> - return value shared with all authorized contexts;</li>
 * <li><code>getCipherSuite()</code> - return value shared with all authorized contexts;</li>
 * <li><code>getProtocol()</code> - return value shared with all authorized contexts;</li>
 * <li><code>getPeerHost()</code> - return value shared with all authorized contexts;</li>
 * <li><code>invalidate()</code> - prevent session reuse for current context only;</li>
 * <li><code>isValid()</code> - return value shared with all authorized contexts;</li>
 * <li><code>putValue(String,Object)</code> - value isolated to the current context;</li>
 * <li><code>getValue(String)</code> - return value isolated to the current context;</li>
 * <li><code>removeValue(String)</code> - value isolated to the current context;</li>
 * <li><code>getValueNames()</code> - value names isolated to the current context.</li>
 * </ul>
 */
public final class StubSSLSession implements SSLSession {
    
    /* -- Private Static Constants -- */
    
    // session value key under which the stub reference is stored
    private static final String KEY = StubSSLSession.class.getName();
    
    // synchronized lookup or creation of the stub for a wrapped session
    static StubSSLSession getSession(final SSLSession session) {
        // A null session gives a null stub, so StubSSLSessionContext.getSession returns null for
        // an unknown id.
        if (session == null) return null;
        // Locking the wrapped session makes lookup and creation one step, so two threads cannot
        // each register their own stub for the same session; the constructor stores its Reference
        // under KEY before the lock is released.
        synchronized (session) {
            // Runs with this class's permissions rather than the caller's when reading the session
            // value.
            return (StubSSLSession) AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    // The Reference under KEY is the only link from a wrapped session back to its
                    // stub; getStub returns the enclosing stub.
                    Reference r = (Reference) session.getValue(KEY);
                    return ((r != null) ? r.getStub() : new StubSSLSession(session));
                }
            });
        }
    }
    
    /* -- Private Fields -- */
    
    // wrapped session
    private final SSLSession session;
    // authorized context
    private SSLSessionContext context;
    // session variable map
    private final Map map;
    // creation time in milliseconds
    private final long creationTime;
    // last access time in milliseconds
    private long lastUsedTime;
    // invalidated flag
    private boolean invalidated;
    
    /* -- Construction Methods -- */
    
    // construction is forbidden
    private StubSSLSession() {
        session = null;
        context = null;
        map = Collections.synchronizedMap(new HashMap(16));
        creationTime = System.currentTimeMillis();
    }
    
    // wraps the given session and registers this stub with it
    private StubSSLSession(SSLSession session) {
        context = null;
        map = Collections.synchronizedMap(new HashMap(16));
        // Each stub reports when it was wrapped, not when the wrapped session was created.
        creationTime = System.currentTimeMillis();
        // Zero means no close or unbind has happened yet; getLastAccessedTime then falls back to
        // creationTime.
        lastUsedTime = 0L;
        invalidated = false;
        if (session == null)
            throw new NullPointerException("invalid null session");
        this.session = session;
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                // From here on getSession returns this stub for the session until KEY is removed
                // or replaced; either makes the session call Reference.valueUnbound, which empties
                // this stub's map.
                StubSSLSession.this.session.putValue(KEY, new Reference());
                return null;
            }
        });
    }
    
    /* -- Private Methods -- */
    
    // reset lastUsedTime
    private final void resetLastAccessedTime() {
        lastUsedTime = System.currentTimeMillis();
    }
    
    /* -- Friend Methods -- */
    
    // socket closed notification whereby lastUsedTime can be updated
    final void closed() {
        resetLastAccessedTime();
        // Only an invalidated stub detaches itself, so the next getSession on the same wrapped
        // session builds a fresh stub with an empty map; the wrapped session itself stays valid.
        if (invalidated) {
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    StubSSLSession.this.session.removeValue(KEY);
                    return null;
                }
            });
        }
    }
    
    /* -- Public Methods -- */
    
    // identical to session.getId()
    public final byte[] getId() {
        return session.getId();
    }
    
    // context is isolated
    public final SSLSessionContext getSessionContext() {
        SSLSessionContext ctx = session.getSessionContext();
        // A null context drops the cached wrapper; a non-null one is wrapped once and that wrapper
        // is reused afterwards.
        if (ctx == null) context = null;
        else if (context == null) context = new StubSSLSessionContext(ctx);
        return context;
    }
    
    // isolated to this session
    public final long getCreationTime() {
        return creationTime;
    }
    
    // isolated to this session
    public final long getLastAccessedTime() {
        // Example: creationTime 1000, lastUsedTime 0, wrapped 1500 gives 1500; after a close at
        // 2000 it gives 2000. The result is never earlier than this stub's creation.
        return Math.max(((lastUsedTime != 0L) ? lastUsedTime : creationTime), session.getLastAccessedTime());
    }
    
    // state is isolated
    public final boolean wasInvalidated() {
        return invalidated;
    }
    
    // marks this session invalidated unless no cipher suite was negotiated
    public final void invalidate() {
        // Only sets a flag; the wrapped session is never invalidated here, and the stub detaches
        // later in closed().
        if (!"SSL_NULL_WITH_NULL_NULL".equals(session.getCipherSuite()))
            invalidated = true;
    }
    
    // variable map is isolated
    public void putValue(String name, Object value) {
        // Nulls are rejected with IllegalArgumentException, as SSLSession.putValue does.
        if (name == null)
            throw new IllegalArgumentException("invalid null name");
        if (value == null)
            throw new IllegalArgumentException("invalid null value");
        // Names are stored as SecureKey, not String; getValueNames lists only those whose security
        // context equals the caller's current one.
        SecureKey skey = new SecureKey(name);
        // The old value is unbound before the new one is bound; putting the same listener again
        // fires unbound and then bound.
        Object old = map.put(skey, value);
        if (old instanceof SSLSessionBindingListener) {
            SSLSessionBindingEvent e = new SSLSessionBindingEvent(this, name);
            ((SSLSessionBindingListener) old).valueUnbound(e);
        }
        if (value instanceof SSLSessionBindingListener) {
            SSLSessionBindingEvent e = new SSLSessionBindingEvent(this, name);
            ((SSLSessionBindingListener) value).valueBound(e);
        }
    }
    
    // variable map is isolated
    public Object getValue(String name) {
        if (name == null)
            throw new IllegalArgumentException("invalid null name");
        SecureKey skey = new SecureKey(name);
        return map.get(skey);
    }
    
    // variable map is isolated
    public void removeValue(String name) {
        if (name == null)
            throw new IllegalArgumentException("invalid null name");
        SecureKey skey = new SecureKey(name);
        // No event is fired when nothing was stored under the name.
        Object value = map.remove(skey);
        if (value instanceof SSLSessionBindingListener) {
            SSLSessionBindingEvent e = new SSLSessionBindingEvent(this, name);
            ((SSLSessionBindingListener) value).valueUnbound(e);
        }
    }
    
    // isolated keys
    public String[] getValueNames() {
        List vs = new ArrayList(map.size());
        Object securityCtx = SecureKey.getCurrentSecurityContext();
        for (Iterator i = map.keySet().iterator(); i.hasNext(); ) {
            SecureKey skey = (SecureKey) i.next();
            // Keys from other security contexts are skipped, so the result can be shorter than
            // map.size() or empty.
            if (securityCtx.equals(skey.getSecurityContext()))
                vs.add(skey.getKey());
        }
        return (String[]) vs.toArray(new String[vs.size()]);
    }
    
    // identical to session.getPeerCertificates()
    public final Certificate[] getPeerCertificates()
    throws SSLPeerUnverifiedException {
        return session.getPeerCertificates();
    }
    
    // identical to session.getLocalCertificates()
    public final Certificate[] getLocalCertificates() {
        return session.getLocalCertificates();
    }
    
    // identical to session.getPeerCertificateChain()
    public final X509Certificate[] getPeerCertificateChain()
    throws SSLPeerUnverifiedException {
        return session.getPeerCertificateChain();
    }
    
    // identical to session.getCipherSuite()
    public final String getCipherSuite() {
        return session.getCipherSuite();
    }
    
    // identical to session.getProtocol()
    public final String getProtocol() {
        return session.getProtocol();
    }
    
    // identical to session.getPeerHost()
    public final String getPeerHost() {
        return session.getPeerHost();
    }
    
    /**
     * Proxies to session.getPeerPort().
     */
    public int getPeerPort() {
        return session.getPeerPort();
    }
    
    /**
     * Proxies to session.getLocalPrincipal().
     */
    public Principal getLocalPrincipal() {
        return session.getLocalPrincipal();
    }
    
    /**
     * Proxies to session.getPeerPrincipal().
     */
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return session.getPeerPrincipal();
    }
    
    /**
     * Proxies to session.isValid().
     */
    public boolean isValid() {
        return session.isValid();
    }
    
    /**
     * Proxies to session.getApplicationBufferSize().
     */
    public int getApplicationBufferSize() {
        return session.getApplicationBufferSize();
    }
    
    /**
     * Proxies to session.getPacketBufferSize().
     */
    public int getPacketBufferSize() {
        return session.getPacketBufferSize();
    }
    
    /**
     * Proxies to session.toString().
     */
    public String toString() {
        return session.toString();
    }
    final class Reference implements SSLSessionBindingListener {
        final StubSSLSession getStub() {
            return StubSSLSession.this;
        }
        public void valueBound(SSLSessionBindingEvent event) {}
        /**
         * Fires when the wrapped session drops KEY. Every stored listener, from any security
         * context, is unbound and the map emptied, so no value outlives the stub's registration.
         */
        public void valueUnbound(SSLSessionBindingEvent event) {
            resetLastAccessedTime();
            synchronized (map) {
                for (Iterator i = map.entrySet().iterator(); i.hasNext(); ) {
                    Map.Entry e = (Map.Entry) i.next();
                    SecureKey skey = (SecureKey) e.getKey();
                    Object value = e.getValue();
                    if (value instanceof SSLSessionBindingListener) {
                        // The event carries the plain name the caller used, not the SecureKey.
                        SSLSessionBindingEvent sbe = new SSLSessionBindingEvent(StubSSLSession.this, skey.getKey());
                        ((SSLSessionBindingListener) value).valueUnbound(sbe);
                    }
                }
                map.clear();
            }
        }
    }
}
