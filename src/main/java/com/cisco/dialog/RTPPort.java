package com.cisco.dialog;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *
 * This class implements a local RTP port.
 */

public final class RTPPort
{
  private static InetAddress localAddress;

  /**
   * Resolved once at class load and shared by every port. If the local host cannot be resolved,
   * the Error escapes class initialisation and the class cannot be used afterwards.
   */
  static
  {
    try
    {
      localAddress = InetAddress.getLocalHost();
    }
    catch(UnknownHostException ex)
    {
      throw new Error(ex.getMessage());
    }
  }

  private static RTPPortManager manager = null;

  /**
   * Only one manager may be registered at a time. A second call fails until setManager2Null()
   * clears the first.
   */
  static final void setManager(RTPPortManager manager) throws SecurityException
  {
    if(RTPPort.manager != null)
      throw new SecurityException("RTP port manager is already defined");
    RTPPort.manager = manager;
  }
  private static final RTPPortManager getManager()
  {
    // Every static lookup passes through here, so requests fail straight away until a manager has
    // registered.
    if(manager == null)
      throw new IllegalStateException("RTP port manager is not initialized");
    return manager;
  }

  static final void setManager2Null()
  {
    manager = null;
  }

  private final int port;

  /** @exclude */
  /**
   * Gets an RTP port object.
   * @param  reception        <code>true</code> to get a port for reception.
   *
   * @return                  Port object.
   */
  public static final RTPPort getPort(boolean reception) {
    return getManager().getPort(reception);
  }

  /** @exclude */
  /**
   * Retrieves the list of currently assigned dynamic RTP payload types
   *  in order of assignment
   *
   * @return                  list of assigned RTP payload types.
   */
    public static int[] getRTPPayload() {
	return getManager().getRTPPayload();
    }

  /** @exclude */
  /**
   * Constructor.
   *
   * @param port                      Port number.
   */
  RTPPort(int port)
  {
    this.port = port;
  }

  /** @exclude */
  /**
   * Returns an RTP port number.
   *
   * @return                  Port number.
   */
  public final int getRTPPort() {
    return port;
  }
  /**
   * Returns an RTCP port number.
   *
   * @return                  Port number.
   */
  public final int getRTCPPort()
  {
    // RTCP uses the next port up; for example, RTP port 16384 gives RTCP port 16385.
    return port+1;
  }

  /**
   * Returns the IP address associated with this port.
   *
   * @return                          IP address associated with this port.
   */
  public final InetAddress getInetAddress()
  {
    return localAddress;
  }

  /**
    * Releases a port. Can be used by applications to indicate that a port is no longer being used.
    * @exclude
   */
  public void release()
  {
    getManager().release(this);
  }

} // End of class RTPPort
