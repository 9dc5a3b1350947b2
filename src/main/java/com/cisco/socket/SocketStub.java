package com.cisco.socket;

/**
 * Stub behind a {@link Socket}, describing the socket and its
 * underlying socket.
 *
 * @see Socket
 */
public interface SocketStub
{
    /**
     * Return the socket mnemonic.
     *
     * @return the socket mnemonic.
     */
    public String getMnemonic();

    /**
     * Return the connection name of the socket.
     *
     * @return the connection name of the socket.
     */
    public String getName();

    /**
     * Return the allocator owning this stub.
     *
     * @return the allocator owning this stub.
     */
    public Allocator getAllocator();
    
    /**
     * Return this stub's underlying socket.
     *
     * @return this stub's underlying socket.
     */
    public java.net.Socket getSocket();

    /**
     * Notify the stub that the socket was closed.
     *
     * @param code the code describing the closing.
     * @param e the exception that caused the closing.
     */
    public void closed(int code, java.net.SocketException e);
    
    /**
     * Mark the socket as dirty.
     */
    public void setDirty();
}
