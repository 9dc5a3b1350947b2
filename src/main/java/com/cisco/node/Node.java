package com.cisco.node;

/**
 * <code>Node</code> services define operations to manage the applications
 * running on the node.
 *
 */
public abstract class Node {

  /**
   * One manager serves every static call. NodeManager sets it and destroy clears it.
   */
  private static NodeManager manager = null;

  /**
   * Returns the node manager for this <var>Node</var> services.
   *
   * @return the node manager for these services.
   * @exception IllegalStateException if the manager was not previously
   *                                  initialized.
   */
  static final NodeManager getManager () {
    // A local copy, so clearing the field between the check and the return cannot yield null.
    NodeManager m = manager;
    if (m == null) {
      throw new IllegalStateException("Node manager is not initialized");
    }
    return m;
  }

  /**
   * Sets the <var>Node</var> services node <var>manager</var>. The manager
   * can only be set once until it is cleared again.
   *
   * @param manager the <var>Node</var> services node manager.
   * @exception SecurityException if the manager was already defined.
   */
  static final void setManager (final NodeManager manager) throws SecurityException {
    // A second manager is refused until setManager2Null clears the first.
    if (Node.manager != null) {
      throw new SecurityException("Node manager is already defined");
    }
    Node.manager = manager;
  }

  /**
   * Called from NodeManager.destroy so that a later manager can register.
   */
  static final void setManager2Null () {
    manager = null;
  }

  /**
   * Registers a <var>listener</var> of the <var>Node</var> updates.
   *
   * @param listener the <code>Node</code> listener.
   * @return an array of process information for already active processes (if any).
   * @see NodeListener
   */
  public static final ProcessInfo[] addListener (final NodeListener listener) {
    // Every static operation delegates to the manager. Each throws IllegalStateException when no
    // manager is registered.
    return getManager().addListener(listener);
  }

  /**
   * Removes a <var>listener</var> from listening the <var>Node</var> changes.
   *
   * @param listener the <code>Node</code> listener.
   * @see NodeListener
   */
  public static final void removeListener (final NodeListener listener) {
    getManager().removeListener(listener);
  }

  public static final void start (final String processName) throws NodeException {
    getManager().start(processName);
  }

  public static final void stop (final String processName) throws NodeException {
    getManager().stop(processName);
  }

  public static final void activate (final String processName) throws NodeException {
    getManager().activate(processName);
  }

  public static final void deactivate (final String processName) throws NodeException {
    getManager().deactivate(processName);
  }

  public static final void stop (final String[] processNames) throws NodeException {
    getManager().stop(processNames);
  }

  public static final void restart (final String processName) throws NodeException {
    getManager().restart(processName);
  }

  public static final void restart (final String[] processNames) throws NodeException {
    getManager().restart(processNames);
  }

  public static final void deactivate (final boolean onlyNonCritical) throws NodeException {
    getManager().deactivate(onlyNonCritical);
  }

  public static final void startNode (final String[] processNames) throws NodeException {
    getManager().startNode(processNames);
  }

  public static final void stopNode ()
    throws NodeException
  {
    getManager().stopNode();
  }

  public static final void restartNode ()
    throws NodeException
  {
    getManager().restartNode();
  }

}
