package com.cisco.socket;

import EDU.oswego.cs.dl.util.concurrent.Channel;

import com.cisco.log.Log;
import com.cisco.manager.Manager;

import java.net.SocketAddress;

import javax.net.SocketFactory;

/**
 * Manager used by all allocator classes in package
 * <code>com.cisco.socket</code>. It defines the stubs behind the
 * queued, pooled and direct allocators.
 */
public abstract class SocketManager
  extends Manager
{
    /**
     * Set the static socket manager of the <code>Socket</code>
     * class to the one passed in and create a bridge giving
     * the manager access to socket creation in this package.
     *
     * @param manager the manager instance to be defined as
     *        the global singleton socket manager.
     *
     * @return the socket bridge.
     *
     * @throws SecurityException if a socket manager is already defined.
     */
    protected static final SocketBridge setManager(SocketManager manager)
	throws SecurityException
    {
	// Socket.setManager throws SecurityException when a manager is already set, so only the first
	// manager receives a bridge. Because this method is protected, only SocketManager subclasses
	// can install themselves.
	Socket.setManager(manager);
	return new SocketBridge();
    }
    
    /**
     * Reset the static socket manager of the <code>Socket</code>
     * class to null and destroy this manager.
     */
    protected void destroy()
    {
	// The global manager is cleared before the base class tears down. From this point,
	// Socket.getManager throws, so no new allocator can obtain this manager while it is being
	// destroyed, and a new manager may then be installed.
	Socket.setManager2Null();
	super.destroy();
    }
    
    /**
     * Define the stub for a
     * {@link com.cisco.socket.QueuedAllocator QueuedAllocator}.
     *
     * @param allocator the allocator which owns the new stub.
     * @param mnemonic the identifier of the allocator.
     * @param category the log for the allocator and any sockets
     *        created through this allocator.
     * @param address the address of the sockets.
     * @param factory the socket factory with which all sockets are created.
     * @param channel the channel upon which requests are queued.
     */
    public abstract QueuedAllocatorStub
	defineStub(QueuedAllocator allocator,
		   String mnemonic,
		   Log category,
		   SocketAddress address,
		   SocketFactory factory,
		   Channel channel);
    
    /**
     * Define the stub for a
     * {@link com.cisco.socket.PooledAllocator PooledAllocator}.
     *
     * @param allocator the allocator which owns the new stub.
     * @param mnemonic the identifier of the allocator.
     * @param category the log for the allocator and any sockets
     *        created through this allocator.
     * @param address the address of the sockets.
     * @param factory the socket factory with which all sockets are created.
     * @param channel the channel upon which requests are queued.
     * @param maxActiveSockets the maximum number of active sockets
     *        managed by the allocator.
     */
    public abstract PooledAllocatorStub
	defineStub(PooledAllocator allocator,
		   String mnemonic,
		   Log category,
		   SocketAddress address,
		   SocketFactory factory,
		   Channel channel,
		   int maxActiveSockets);
    
    /**
     * Define the stub for a
     * {@link com.cisco.socket.DirectAllocator DirectAllocator}.
     *
     * @param allocator the allocator which owns the new stub.
     * @param mnemonic the identifier of the allocator.
     * @param category the log for the allocator and any sockets
     *        created through this allocator.
     * @param address the address of the sockets.
     * @param factory the socket factory with which all sockets are created.
     */
    public abstract DirectAllocatorStub
	defineStub(DirectAllocator allocator,
		   String mnemonic,
		   Log category, 
		   SocketAddress address,
		   SocketFactory factory);
}
