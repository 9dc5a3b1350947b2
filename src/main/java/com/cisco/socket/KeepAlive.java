package com.cisco.socket;

import java.io.IOException;

/**
 * Supplies a keep-alive interval and the action to run on a socket.
 */
public interface KeepAlive {

	/**
	 * finds keep alive time
	 * @return the keep alive time
	 */
	public int getKeepAliveTime();
	/**
	 * Processes keep alive
	 * @param s the socket
	 * @throws IOException on I/O failure
	 */
	public void processKeepAlive (java.net.Socket s) throws IOException;
}
