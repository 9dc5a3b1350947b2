package com.cisco.database;

/**
 * <code>DBNotReadyException</code> indicates that the database
 * is not ready.
 *
 * @see     DBException
 *
 */
public class DBNotReadyException extends DBException
{
  /** Comment for <code>serialVersionUID</code> */
  static final long serialVersionUID = -1173837339300139383L;

  /**
   * Creates a new <code>DBNotReadyException</code> instance.
   */
  public DBNotReadyException()
  {
    super();
  }

  /**
   * Parameterized constructor that allows setting the exception detail string
   * (message).
   *
   * @param   s   the message string.
   */
  public DBNotReadyException(String s)
  {
    super(s);
  }

  /**
   * Parameterized constructor that allows setting the exception detail string
   * (message) and a throwable parameter.
   *
   * @param   s   the message string.
   * @param   e   the exception detail.
   */
  public DBNotReadyException(String s, Throwable e)
  {
    // Passing a SQLException as e makes the inherited getMessage append its full chain trace.
    super(s, e);
  }

}
