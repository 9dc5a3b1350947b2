package com.cisco.socket;

import java.io.IOException;

/**
 * Stub behind a {@link QueuedAllocator}, defined by the
 * <code>SocketManager</code>. The allocator forwards its public
 * operations to this stub.
 */
public interface QueuedAllocatorStub
  extends AllocatorStub
{
    /**
     * Return the socket keep-alive time in milliseconds.
     *
     * @return the socket keep-alive time in milliseconds.
     * 
     * @see #setKeepAliveTime
     */
    public long getKeepAliveTime();

    /**
     * Set the socket keep-alive time in milliseconds.
     *
     * @param msecs the socket keep-alive time in milliseconds.
     *
     * @see #getKeepAliveTime
     */
    public void setKeepAliveTime(long msecs);

    /**
     * Allocate a socket.
     *
     * @return the socket opened on this allocator.
     */
    public AllocatorSocket getSocket();

    /**
     * Determine whether the allocator currently has no available sockets.
     *
     * @return <code>true</code> if the allocator has no currently available
     *         sockets; otherwise <code>false</code>.
     */
    public boolean isEmpty();

    /**
     * Recreate the allocator's socket.
     *
     * @throws IOException if an I/O error occurs when the socket
     *    is created.
     */
    public void recreate()
	throws IOException;

    /**
     * Recreate the allocator's socket, using the given time limit.
     *
     * @param idleTime the time in milliseconds.
     *
     * @throws IOException if an I/O error occurs when the socket
     *    is created.
     */
    public void recreate(long idleTime)
	throws IOException;
    
    /**
     * Shutdown the allocator but only after allocating all
     * currently queued requests.
     */
    public void shutdownAfterAllocatingQueuedRequests();
    
    /**
     * Shutdown the allocator after processing the current request.
     */
    public void shutdownAfterProcessingCurrentRequest();
    
    /**
     * Shutdown the allocator immediately.
     */
    public void shutdownNow();
}
