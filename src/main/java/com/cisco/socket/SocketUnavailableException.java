package com.cisco.socket;

/**
 * Socket exception signalling that a socket is unavailable.
 */
public class SocketUnavailableException
extends SocketException
{
	/**
	 * This extends com.cisco.socket.SocketException, not java.net.SocketException, so catch blocks
	 * for the java.net type never receive it.
	 */
	static final long serialVersionUID = -1973635355555353533L;

	/**
	 * Create a new <code>SocketUnavailableException</code> with no detail message.
	 */
	public SocketUnavailableException()
	{ }

	/**
	 * Create a new <code>SocketUnavailableException</code> with the specified detail message.
	 *
	 * @param s The detailed message associated with the exception.
	 */
	public SocketUnavailableException(String s) {
		super(s);
	}

	/**
	 * Create a new <code>SocketUnavailableException</code> with the specified detail
	 * message and a root cause.
	 * 
	 * @param s The detailed message associated with the exception.
	 * @param e The root cause causing this exception to be thrown.
	 */
	public SocketUnavailableException(String s, Throwable e) {
		super(s, e);
	}
}
