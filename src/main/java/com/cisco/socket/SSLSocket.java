package com.cisco.socket;

import java.io.IOException;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;

/**
 * SSL socket handed out by an allocator, wrapping an underlying
 * SSL socket described by a {@link SSLSocketStub}.
 */
public final class SSLSocket
  extends javax.net.ssl.SSLSocket
  implements AllocatorSocket
{
    /**
     * Underlying stub of the SSL socket.
     */
    SSLSocketStub stub;
    
    /**
     * Underlying socket implementation of the SSL socket. This is used
     * to get access to the {@link StubSocketImpl#interrupt interrupt}
     * and {@link StubSocketImpl#toString toString} methods.
     */
    private StubSocketImpl simpl;
    
    /**
     * Underlying socket of this SSL socket.
     */
    private javax.net.ssl.SSLSocket socket;

    /**
     * SSL session associated with this SSL socket.
     */
    private StubSSLSession session = null;
    
    /**
     * Private constructor which always fails.
     */
    private SSLSocket()
    {
	// Instances never come from here. SocketBridge builds them with a serialization constructor,
	// which skips all of this class's constructors.
	throw new IllegalStateException("invalid constructor");
    }

    /**
     * Package private constructor.
     *
     * @param stub the stub which describes this socket.
     * @param impl the socket implementation of this socket.
     */
    SSLSocket(SSLSocketStub stub, StubSocketImpl impl)
	throws java.net.SocketException
    {
	if (stub == null) throw new NullPointerException("invalid null socket stub");
	if (impl == null) {
	    throw new NullPointerException("invalid null socket implementation");
	}
	// The underlying socket must itself be an SSLSocket, because every getter below reads from it.
	// The instanceof check gives a clear IllegalArgumentException instead of a ClassCastException
	// from the cast.
	java.net.Socket s = stub.getSocket();
	if (s == null) throw new NullPointerException("invalid null underlying socket");
	if (!(s instanceof javax.net.ssl.SSLSocket)) {
	    throw new IllegalArgumentException("invalid SSL underlying socket");
	}
	this.stub = stub;
	this.simpl = impl;
	socket = (javax.net.ssl.SSLSocket)s;
    }
    
    /**
     * Post constructor initialization of the socket. This is called by
     * the {@link SocketBridge} instance after the socket has been
     * created through a serialization constructor, which does not run
     * this class's constructors.
     *
     * @param stub the stub which describes this socket.
     * @param impl the socket implementation used for interrupting the
     *        socket and displaying its value within a string
     *        representation of the socket.
     */
    void ctorinit(SSLSocketStub stub, StubSocketImpl impl)
	throws java.net.SocketException
    {
	// This repeats the constructor's checks, because the serialization constructor left stub,
	// simpl and socket null. It must run before any other method; for example, toString and
	// getSession would throw NullPointerException until it has.
	if (stub == null) throw new NullPointerException("invalid null socket stub");
	if (impl == null) {
	    throw new NullPointerException("invalid null socket implementation");
	}
	java.net.Socket s = stub.getSocket();
	if (s == null) throw new NullPointerException("invalid null underlying socket");
	if (!(s instanceof javax.net.ssl.SSLSocket)) {
	    throw new IllegalArgumentException("invalid SSL underlying socket");
	}
	this.stub = stub;
	this.simpl = impl;
	socket = (javax.net.ssl.SSLSocket)s;
    }

    /**
     * Finalization method closes the socket implementation.
     *
     * @throws Throwable if closing the socket throws.
     */
    protected void finalize()
	throws Throwable
    {
	try {
	    // The finally clause makes super.finalize run even when closing the implementation throws.
	    simpl.close();
	}
	finally {
	    super.finalize();
	}
    }

    /**
     * Return the socket mnemonic.
     *
     * @return the socket mnemonic.
     */
    public String getMnemonic()
    {
	return stub.getMnemonic();
    }

    /**
     * Return the connection name of the socket.
     *
     * @return the connection name of the socket.
     */
    public String getName()
    {
	return stub.getName();
    }

    /**
     * Return the allocator of this socket.
     *
     * @return the allocator of this socket.
     */
    public Allocator getAllocator()
    {
	return stub.getAllocator();
    }

    /**
     * Interrupt the socket.
     */
    public void interrupt()
    {
	simpl.interrupt();
    }

    /**
     * Place the input stream for this socket at end of stream.
     *
     * @throws UnsupportedOperationException since this method is not
     *    supported by the SSL sockets.
     */
    public void shutdownInput()
	throws IOException
    {
	// The exception is unchecked, so callers that catch only the declared IOException will not
	// catch it.
	throw new UnsupportedOperationException("The method shutdownInput() "
					      + "is not supported in SSLSocket");
    }

    /**
     * Place the output stream for this socket at end of stream.
     *
     * @throws UnsupportedOperationException since this method is not
     *    supported by the SSL sockets.
     */
    public void shutdownOutput()
	throws IOException
    {
	throw new UnsupportedOperationException("The method shutdownOutput() "
					      + "is not supported in SSLSocket");
    }
    
    /**
     * Close this socket, notifying the session if one was obtained.
     *
     * @throws IOException if an I/O error occurs when closing the socket.
     */
    public synchronized void close()
	throws IOException
    {
	// A session wrapper exists only if getSession was called. Both methods are synchronized, so a
	// concurrent getSession either finishes before this check or runs after close.
	if (session != null) session.closed();
	super.close();
    }

    /**
     * Return a string representation of this socket.
     *
     * @return a string representation of this socket.
     */
    public String toString()
    {
	StringBuffer buf = new StringBuffer(80);
	// This reads only the cached session wrapper, since getSession on an SSL socket starts a
	// handshake if none has completed.
	SSLSession s;
	synchronized (this) {
	    s = session;
	}
	buf.append(getName()).append('[').append(s == null ? "SSL_NULL_WITH_NULL_NULL" : s.getCipherSuite()).append(": ");
	if (isConnected()) {
	    buf.append(simpl.toString());
	}
	else {
	    buf.append("Socket[unconnected]");
	}
	buf.append(']');
	return buf.toString();
    }

    /*-----------------------------------------------------------------------
     * 
     * Wrappers of javax.net.ssl.SSLSocket methods; getters read the
     * underlying socket and setters go through the stub.
     *
     *-----------------------------------------------------------------------*/

    public String[] getSupportedCipherSuites()
    {
	return socket.getSupportedCipherSuites();
    }

    public String[] getEnabledCipherSuites()
    {
	return socket.getEnabledCipherSuites();
    }

    public void setEnabledCipherSuites(String[] suites)
    {
	stub.setEnabledCipherSuites(suites);
    }

    public String[] getSupportedProtocols()
    {
	return socket.getSupportedProtocols();
    }

    public String[] getEnabledProtocols()
    {
	return socket.getEnabledProtocols();
    }

    public void setEnabledProtocols(String[] protocols)
    {
	stub.setEnabledProtocols(protocols);
    }

    public synchronized SSLSession getSession()
    {
	if (session == null) {
	    // The wrapper is created once and cached, so later calls return the same object. Passing
	    // it to the stub lets the stub reach the same session that close notifies.
	    session = StubSSLSession.getSession(socket.getSession());
	    this.stub.setSession(session);
	}
	return session;
    }

    public void addHandshakeCompletedListener(HandshakeCompletedListener l)
    {
	// A null listener is rejected with IllegalArgumentException, the exception the
	// javax.net.ssl.SSLSocket contract names for it.
	if (l == null) throw new IllegalArgumentException("invalid null listener");
	stub.addHandshakeCompletedListener(l);
    }

    public void removeHandshakeCompletedListener(HandshakeCompletedListener l)
    {
	if (l == null) throw new IllegalArgumentException("invalid null listener");
	stub.removeHandshakeCompletedListener(l);
    }

    public void startHandshake()
	throws IOException
    {
	stub.startHandshake();
    }

    public void setUseClientMode(boolean mode)
    {
	stub.setUseClientMode(mode);
    }

    public boolean getUseClientMode()
    {
	return socket.getUseClientMode();
    }

    public void setNeedClientAuth(boolean need)
    {
	stub.setNeedClientAuth(need);
    }

    public boolean getNeedClientAuth()
    {
	return socket.getNeedClientAuth();
    }

    public void setWantClientAuth(boolean want)
    {
	stub.setWantClientAuth(want);
    }
    
    public boolean getWantClientAuth()
    {
	return socket.getWantClientAuth();
    }
	
    public void setEnableSessionCreation(boolean flag)
    {
	stub.setEnableSessionCreation(flag);
    }
	
    public boolean getEnableSessionCreation()
    {
	return socket.getEnableSessionCreation();
    }

    /**
     * Mark the socket as dirty.
     */
    public void setDirty()
    {
	simpl.setDirty();
    }
}
