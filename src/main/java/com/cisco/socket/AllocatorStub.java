/*
 * Backend contract that Allocator forwards every call to: identity and logging data, debug level,
 * remote address, socket factory, and socket lookup by mnemonic, untimed or with a msecs limit.
 * Allocator.getSocket connects whatever socket these lookups return and passes a null through.
 */
package com.cisco.socket;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;

import java.io.IOException;
import java.net.SocketAddress;

import javax.net.SocketFactory;

/**
 * Socket allocator stub.
 */
public interface AllocatorStub {

	int getId ();

	String getImplId ();

	Log getLog ();

	public String getFacility ();

	public String getSubFacility ();

	DebugLevel getDebugLevel ();

	void setDebugLevel (DebugLevel level);

	SocketAddress getSocketAddress ();

	SocketFactory getFactory ();

	java.net.Socket getSocket (String mnemonic) throws InterruptedException, IOException, SocketException;

	java.net.Socket getSocket (String mnemonic, long msecs) throws InterruptedException, IOException, SocketException;
}
