/*
 * Abstract base for the single node manager behind Node's static methods. A subclass registers an
 * instance through setManager, and Node then forwards every call to that instance's protected
 * operations. Only one manager can be held at a time, and destroy releases the slot.
 */
package com.cisco.node;

import com.cisco.manager.Manager;

/**
 * <code>NodeManager</code> provides a common implementation of a
 * <code>Node</code> manager.
 *
 * @see Node
 */
public abstract class NodeManager extends Manager {

  /**
   * Sets this <code>NodeManager</code> and locks-in its value.
   */
  protected static final void setManager (final NodeManager manager) throws SecurityException {
    // Node.setManager throws SecurityException if a manager is already registered, so this
    // succeeds only once until destroy runs.
    Node.setManager(manager);
  }

  protected void destroy () {
    // Clearing the slot first lets a new manager register afterwards, and stops Node from
    // delegating to a manager being torn down.
    Node.setManager2Null();
    super.destroy();
  }

  protected abstract ProcessInfo[] addListener (NodeListener listener);
  protected abstract void removeListener (NodeListener listener);
  protected abstract void start (String processName) throws NodeException;
  protected abstract void stop (String processName) throws NodeException;
  protected abstract void activate (String processName) throws NodeException;
  protected abstract void deactivate (String processName) throws NodeException;
  protected abstract void stop (String[] processNames) throws NodeException;
  protected abstract void restart (String processName) throws NodeException;
  protected abstract void deactivate (boolean onlyNonCritical) throws NodeException;
  protected abstract void restart (String[] processNames) throws NodeException;
  protected abstract void startNode (String[] processNames) throws NodeException;
  protected abstract void stopNode () throws NodeException;
  protected abstract void restartNode () throws NodeException;

}
