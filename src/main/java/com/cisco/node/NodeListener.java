package com.cisco.node;

/**
 * <code>NodeListener</code> receives process updates from the Node.
 */
public interface NodeListener {

  /**
   * Called when a process update occurs.
   *
   * @param name the process name.
   * @param state the process state.
   */
  public void update  (String name, int state);

  /**
   * Receives the full record, including pid and start time; both are -1 when unknown.
   */
  public void update (ProcessInfo info);

}
