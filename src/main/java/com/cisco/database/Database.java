package com.cisco.database;

import java.sql.Connection;

/**
 * <code>Database</code> provides access to the database and related components
 * through the associated database manager implementation.
 * Several methods defined by this class implement forwarding
 * to the manager.
 * <p>
 *
 * @see     Manager
 * @see     DatabaseManager
 */
public abstract class Database
{
  /**
   * Unique references to the single and only instance of the manager
   */
  private static DatabaseManager manager = null;

  /**
   * Protected ctor do disable default public ctor creation
   */
  protected Database()
  {
  }

  /**
   * Returns the unique instance of the <code>DatabaseManager</code>.
   * @return the <code>DatabaseManager</code>.
   * @throws	IllegalStateException if this class hasn't been initialized yet
   *            through the <code>setManager</code> method.
   */
  public static final DatabaseManager getManager()
  {
    // Until a manager registers, this throws IllegalStateException. Callers of getConnection then
    // get that instead of DBException.
    if ( manager == null )
    {
      throw new IllegalStateException("Database manager is not initialized");
    }
    return manager;
  }

  /**
   * Sets the manager of the Database class
   * @param      newManager new Database manager implementation
   * @exception  SecurityException if we try to redefine the Database manager
   */
  static final void setManager(DatabaseManager newManager)
                               throws SecurityException
  {
    // The manager can be set once. A second call fails until setManager2Null clears it. Package
    // access limits callers to this package.
    if (manager != null)
    {
      throw new SecurityException("database manager is already defined");
    }
    manager = newManager;
  }

  /**
   * Sets the manager of the Database class to null so that a new
   * DatabaseManager can be defined.
   */
  static final void setManager2Null()
  {
      // This frees the slot for a replacement manager; DatabaseManager.destroy calls it.
      manager = null;
  }


  /**
   * Returns a Connection to the given data source.
   * @exception  DBException if a
   * 			database access error occurs
   */
  public static Connection getConnection(String dsLabel) throws DBException
  {
    return Database.getManager().getConnection(dsLabel);
  }
}
