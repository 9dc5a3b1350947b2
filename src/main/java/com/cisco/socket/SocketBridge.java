package com.cisco.socket;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketImpl;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.net.ssl.SSLSession;

import sun.reflect.ReflectionFactory;

/**
 * Bridge handed to a {@link SocketManager} that lets it create the
 * package's socket and SSL socket instances.
 */
public final class SocketBridge
{
    /**
     * Serialization constructor for {@link SSLSocket} that runs the
     * <code>java.net.Socket(SocketImpl)</code> constructor.
     */
    private static Constructor sslSocketCtor;

    /**
     * Static initializer fetching the SSL constructor based on a
     * <code>SocketImpl</code> parameter.
     */
    static
    {
	try {
	    // The lookup runs privileged so that setAccessible can succeed under a security manager
	    // whatever the caller's permissions.
	    AccessController.doPrivileged(new PrivilegedExceptionAction() {
		    public Object run()
			throws Exception
		    {
			// The constructor built here allocates an SSLSocket but runs only
			// java.net.Socket(SocketImpl). This is how the SSL wrapper gets a StubSocketImpl as
			// its implementation. Its own fields stay null until ctorinit.
			Constructor ctor = ReflectionFactory.getReflectionFactory().newConstructorForSerialization(SSLSocket.class, java.net.Socket.class.getDeclaredConstructor(new Class[] { SocketImpl.class }));
			ctor.setAccessible(true);
			sslSocketCtor = ctor;
			return null;
		    }
		});
	}
	catch (PrivilegedActionException e) {
	    // Thrown from the static initializer, this leaves SocketBridge unusable for the rest of
	    // the run.
	    throw new InternalError("unable to get declared constructor from Socket.class: "+e.getException().getMessage());
	}
    }

    /**
     * Package private constructor.
     */
    SocketBridge()
    {
    }
    
    /**
     * Create a new socket instance from the input stub.
     *
     * @param stub the stub which describes this socket.
     */
    public AllocatorSocket newSocket(SocketStub stub)
	throws java.net.SocketException
    {
	return new Socket(stub, new StubSocketImpl(stub));
    }

    /**
     * Create a new SSL socket instance from the input stub.
     *
     * @param stub the stub which describes this SSL socket.
     */
    public AllocatorSocket newSocket(SSLSocketStub stub)
	throws java.net.SocketException
    {
	StubSocketImpl impl = new StubSocketImpl(stub);
	try {
	    // Only the java.net.Socket constructor runs here. ctorinit must follow before the socket
	    // is handed out.
	    SSLSocket s = (SSLSocket)sslSocketCtor.newInstance(new Object[] { impl });
	    s.ctorinit(stub, impl);
	    return s;
	}
	catch (IllegalAccessException e) {
	    throw new InternalError(e.getMessage());
	}
	catch (InstantiationException e) {
	    throw new InternalError(e.getMessage());
	}
	catch (InvocationTargetException e) {
	    // A SocketException thrown by the java.net.Socket constructor is rethrown as is. Any other
	    // cause is wrapped so that it fits the declared exception type.
	    Throwable t = e.getTargetException();
	    if (t instanceof java.net.SocketException) {
		throw (java.net.SocketException)t;
	    }
	    throw new com.cisco.net.SocketException(t.getMessage(), t);
	}
    }

    /**
     * Get a stub SSL session from a regular SSL session.
     *
     * @param session the regular SSL session.
     */
    public StubSSLSession getSession(SSLSession session)
    {
	return StubSSLSession.getSession(session);
    }
}
