package com.cisco.socket;

import java.io.IOException;

import javax.net.ssl.HandshakeCompletedListener;

/**
 * Stub behind an {@link SSLSocket}. The SSL socket forwards its
 * setter operations to this stub.
 */
public interface SSLSocketStub
  extends SocketStub
{
    /**
     * Set this socket's SSL session.
     *
     * @param session the session to which this socket belongs.
     */
    public void setSession(StubSSLSession session);

    /**
     * Set the SSL socket's ciphers.
     *
     * @param suites the set of cipher suites to use.
     */
    public void setEnabledCipherSuites(String[] suites);
    
    /**
     * Set the allowed SSL protocols.
     *
     * @param protocols the set of SSL protocols allowed.
     */
    public void setEnabledProtocols(String[] protocols);

    /**
     * Add a listener for handshake completion.
     *
     * @param l the listener to add.
     */
    public void addHandshakeCompletedListener(HandshakeCompletedListener l);

    /**
     * Remove a previously added handshake completion listener.
     *
     * @param l the listener to remove.
     */
    public void removeHandshakeCompletedListener(HandshakeCompletedListener l);
    
    /**
     * Start the SSL handshake with the peer.
     *
     * @throws IOException if an I/O error occurs.
     */
    public void startHandshake()
	throws IOException;    

    /**
     * Set client mode for the SSL socket.
     *
     * @param mode whether or not client mode is in use.
     */
    public void setUseClientMode(boolean mode);

    /**
     * Set whether client authentication is necessary.
     *
     * @param need whether client authentication is necessary.
     */
    public void setNeedClientAuth(boolean need);
    
    /**
     * Set whether client authentication is wanted.
     *
     * @param want whether client authentication is wanted.
     */
    public void setWantClientAuth(boolean want);
    
    /**
     * Control whether new SSL sessions may be established by this socket.
     *
     * @param flag whether new SSL sessions may be established.
     */
    public void setEnableSessionCreation(boolean flag);
}
