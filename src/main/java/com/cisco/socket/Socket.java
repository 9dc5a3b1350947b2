package com.cisco.socket;

import java.net.SocketImpl;

/**
 * Non-SSL socket handed out by an allocator, wrapping an underlying
 * socket described by a {@link SocketStub}.<p>
 *
 * Sockets are not created directly, but allocated through the
 * {@link Allocator} class. See the
 * {@link DirectAllocator DirectAllocator},
 * {@link PooledAllocator PooledAllocator}, and
 * {@link QueuedAllocator QueuedAllocator} classes for the
 * respective allocators.<p>
 *
 * This class also holds the global {@link SocketManager}.
 *
 * @see java.net.Socket
 * @see Allocator
 */
public final class Socket
  extends java.net.Socket
  implements AllocatorSocket
{
    /**
     * Static socket manager instance.
     */
    private static SocketManager manager = null;

    /**
     * Return the static socket manager.
     *
     * @return the singleton socket manager instance.
     *
     * @throws IllegalStateException if the socket manager has not
     *         been initialized.
     */
    static final SocketManager getManager()
    {
	// Callers get an IllegalStateException rather than a null manager, both before setManager and
	// after setManager2Null.
	if (manager == null) {
	    throw new IllegalStateException("socket manager is not initialized");
	}
	return manager;
    }

    /**
     * Set the static socket manager to the passed in value once
     * and only once. This method is called through
     * {@link SocketManager#setManager SocketManager.setManager}.
     *
     * @param manager the socket manager to set.
     *
     * @throws SecurityException if a socket manager is already defined.
     */
    static final void setManager(SocketManager manager)
	throws SecurityException
    {
	// The manager is set once only. A second call throws SecurityException even with the same
	// instance; only setManager2Null allows a new one. Passing null leaves it unset, so a later
	// call still succeeds.
	if (Socket.manager != null) {
	    throw new SecurityException("socket manager is already defined");
	}
	Socket.manager = manager;
    }

    /**
     * Reset the static socket manager to null. This method is called
     * when the socket manager is destroyed.
     */
    static final void setManager2Null()
    {
	// From here on, getManager throws until another manager is set.
	manager = null;
    }

    /**
     * Underlying stub of the socket.
     */
    final SocketStub stub;

    /**
     * Underlying socket implementation of the socket. This is used
     * to get access to the {@link StubSocketImpl#interrupt interrupt}
     * and {@link StubSocketImpl#toString toString} methods.
     */
    private final StubSocketImpl simpl;

    /**
     * Private constructor which always fails.
     */
    private Socket()
      throws java.net.SocketException
    {
	// Java requires the superclass call first, so a null implementation is passed before the
	// unconditional throw.
	super((SocketImpl)null);
	throw new IllegalStateException("invalid constructor");
    }

    /**
     * Package private constructor.
     *
     * @param stub the stub which describes this socket.
     * @param impl the socket implementation of this socket.
     */
    Socket(SocketStub stub, StubSocketImpl impl)
	throws java.net.SocketException
    {
	// Java requires the superclass call first, so java.net.Socket receives impl before the null
	// checks below run.
	super(impl);
	if (stub == null) throw new NullPointerException("invalid null socket stub");
	if (impl == null) {
	    throw new NullPointerException("invalid null socket implementation");
	}
	// Unlike SSLSocket, any non-null java.net.Socket is accepted. It is only checked here and not
	// kept.
	java.net.Socket s = stub.getSocket();
	if (s == null) throw new NullPointerException("invalid null underlying socket");
	this.stub = stub;
	simpl = impl;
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
     * Return a string representation of this socket.
     *
     * @return a string representation of this socket.
     */
    public String toString()
    {
	StringBuffer buf = new StringBuffer(80);
	// The format is the name, "[ ", the state, then "]". For example, "conn[ Socket[unconnected]]"
	// for an unconnected socket.
	buf.append(getName()).append("[ ");
	if (isConnected()) {
	    buf.append(simpl.toString());
	}
	else {
	    buf.append("Socket[unconnected]");
	}
	buf.append(']');
	return buf.toString();
    }
    
    /**
     * Mark the socket as dirty.
     */
    public void setDirty()
    {
	simpl.setDirty();
    }
}
