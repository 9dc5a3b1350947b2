package com.cisco.database;

import com.cisco.manager.Manager;

import java.sql.Connection;

/**
 * <code>DatabaseManager</code> is a manager that provides access to a database
 * through the <code>getConnection</code> methods.
 * <p>
 *
 * @see     Database
 * @see     DatabaseBridge
 */
public abstract class DatabaseManager extends Manager
{
  /**
   * Initializes the <code>Database</code> class. This
   * method customizes the class <code>Database</code> since it
   * should be allowed to be initialized only through an instance of
   * <code>DatabaseManager</code>. If any attempt is made to call this
   * method multiple times, an exception is thrown.
   *
   * @param   manager The database manager implementation.
   * @return  A bridge object that's <code>Database</code> unique.
   * @exception  SecurityException If you attempt to create a new database
   * 			manager if one exists already.
   */
  protected static final DatabaseBridge setManager(DatabaseManager manager)
                                                   throws SecurityException
  {
    // The first call registers the manager and yields the bridge. Later calls throw
    // SecurityException from Database.setManager before any bridge is built. The bridge
    // constructor is package-private, so holding one shows the registration went through.
    Database.setManager(manager);
    return new DatabaseBridge();
  }

  /**
   * Reloads the database manager's connection to the database.
   *
   * @param   disable When true disable database processing,
   *          otherwise database processing should be enabled.
   */
  public abstract void reinit(boolean disable);

  /**
   * Returns a Connection to the database associated with the given
   * data source label.
   * @param dsLabel <code>String</code> reference to data source label.
   *
   * @return  a Connection to the database associated with the data source label
   * @exception  DBException if a database access error occurs
   */
  public abstract Connection getConnection(String dsLabel)
                                           throws DBException;

  /**
   * Returns a Connection to the remote/central database associated with the given
   * data source label.
   * @param dsLabel <code>String</code> reference to data source label.
   *
   * @return  a Connection to the remote database associated with the data source label
   * @exception  DBException if a database access error occurs
   */
  public abstract Connection getRemoteConnection(String dsLabel)
                                                 throws DBException;

  /**
   * Returns the Local server name
   * @return  a Local server name
   */
  public abstract String getLocalDBServerName();

  /**
   * Returns the Remote server name
   * @return  a Remote server name
   */
  public abstract String getRemoteDBServerName();

  /**
   * Destroys the database manager.
   */
  protected void destroy()
  {
    // The static slot is cleared before the parent teardown, so it is freed even if super.destroy
    // throws. After this, Database.getManager throws IllegalStateException until a new manager
    // registers.
    Database.setManager2Null();
    super.destroy();
  }
}
