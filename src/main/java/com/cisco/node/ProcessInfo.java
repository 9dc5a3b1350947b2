/*
 * Serializable value object for one process: a non-null name, a state code, and an optional pid
 * and start time. toString prints all four values.
 */
package com.cisco.node;

import java.io.Serializable;

/**
 * Process information.
 */
public class ProcessInfo implements Serializable{


  private final String name;
  private final int state;
  /**
   * -1 marks a pid that was not given; only the four-argument constructor sets it.
   */
  private int pid = -1;
  /**
   * -1 marks a start time that was not given.
   */
  private long startTime = -1;

  public ProcessInfo (final String name, final int state) {
    if (name == null) {
      throw new NullPointerException("name == null");
    }
    this.name = name;
    this.state = state;
  }

  public ProcessInfo (final String name, final int state, final int pid, final long startTime) {
    if (name == null) {
      throw new NullPointerException("name == null");
    }
    this.name = name;
    this.state = state;
    this.pid = pid;
    this.startTime = startTime;
  }
  public String getName () {
    return name;
  }

  public int getState () {
    return state;
  }

  public int getPid () {
    return pid;
  }

  public long getStartTime () {
    return startTime;
  }

  public String toString () {
    return "ProcessInfo: name="+getName()+", state="+getState()+", pid="+getPid()+", startTime="+getStartTime();
  }

}
