package com.cisco.dialog;

import com.cisco.manager.Manager;

/**
 * This class implements a manager base class for local RTP ports.
 */
public abstract class RTPPortManager extends Manager
{
  protected static final RTPPortBridge setManager(RTPPortManager manager) throws SecurityException
  {
    // Registers with RTPPort first, which throws if a manager is already set, so a bridge is
    // created only after a successful registration.
    RTPPort.setManager(manager);
    return new RTPPortBridge();
  }

  @Override
  protected void destroy() {
    // The registration is dropped first so that a replacement manager can register.
    RTPPort.setManager2Null();
    super.destroy();
  }

  /**
   * Gets an RTP port object.
   * @param  reception        <code>true</code> to get a port for reception.
   *
   * @return                  Port object.
   */
  public abstract RTPPort getPort(boolean reception);
  /**
   * Returns the assigned RTP payload types.
   *
   * @return                  Payload types.
   */
  public abstract int[] getRTPPayload();
  /**
    * Releases a port. Can be used by applications to indicate that a port is no longer being used.
    *
    * @param  port             port to release.
   */
  public abstract void release(RTPPort port);

} // End of class RTPPortManager
