package com.cisco.database;

/**
 * A unique class to disable external creation of this class.
 * <code>DatabaseBridge</code> implements a ctor for <code>DatabaseManager</code>
 * use
 */
public final class DatabaseBridge
{
  /**
   * Only the <code>DatabaseManager</code> class can instantiate this class
   */
  /* package */ DatabaseBridge()
  {
  }
}
