/*
 * SIP session contract: setup from a response plus endpoints, teardown, status and RTP port.
 */
package com.cisco.sip;

public interface SipInterface {
	void setupSession(String response, String localip, String remoteip, int localport, int remoteport) throws Exception;
	void disconnect();
	boolean isInitialized();
	int getRtpPort();
}
