package com.cisco.dialog;

/**
 * The class is final and its constructor is package-private, so instances come only from
 * RTPPortManager.setManager. The bridge lets the manager implementation create the RTPPort
 * objects it hands out, whose constructor is package-private.
 */
public final class RTPPortBridge
{
    // package-private; instances are created by RTPPortManager.setManager
    RTPPortBridge()
    {}

    /**
     * Creates the port object for a local RTP port number.
     *
     * @param port the RTP port number; the RTCP port is the next one up
     * @return the port object
     */
    public RTPPort newPort(int port)
    {
        return new RTPPort(port);
    }
}
