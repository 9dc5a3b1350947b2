package com.cisco.dbpurge;

import com.cisco.manager.Manager;

/**
 *
 * <code>DBPurgeManager</code> provides an interface for cleaning up data that
 * is extraneous to daily database operations and growth.
 *
 */
public abstract class DBPurgeManager extends Manager
{
  /**
   * Destroys the DBPurge manager.
   */
  protected void destroy()
  {
    // No purge-specific cleanup; teardown is left to Manager.
    super.destroy();
  }
}
