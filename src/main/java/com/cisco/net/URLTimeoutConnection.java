package com.cisco.net;

/**
 * Implemented by connections whose communication operations can be given a timeout.
 */
public interface URLTimeoutConnection {

  /**
   *  Sets the timeout for communication operations.
   * @param timeout the specified timeout.
   */
  void setTimeout (int timeout);

  /**
   * Returns the timeout setting.
   * @return the actual timeout.
   */
  int getTimeout ();

}
