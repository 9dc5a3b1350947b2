/*
 * Contract for allocator-bound sockets: mnemonic, name, owning allocator, remote endpoint, plus
 * interrupt, close and setDirty.
 */
package com.cisco.socket;

import java.io.IOException;
import java.net.InetAddress;

public interface AllocatorSocket {
	
	public String getMnemonic();
	
	public String getName();
	
	public Allocator getAllocator();

	public void interrupt();
	
	public InetAddress getInetAddress();
	
	public int getPort();

	public void close() throws IOException;

	public void setDirty();
}
