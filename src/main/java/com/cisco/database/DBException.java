package com.cisco.database;

import com.cisco.app.ApplicationException;
import com.cisco.wfapi.WFNonDisplayableException;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * <code>DBException</code> is an <code>ApplicationException</code> thrown
 * by database related components to indicate database errors.
 * Parameterized constructors accept throwable parameters to allow wrapping of
 * existing exceptions into more easilly identifiable database exceptions.
 * <p>
 *
 * @see     ApplicationException
 */
public class DBException extends ApplicationException implements WFNonDisplayableException
{
  /**
   *
   * Re-generate when new versions are released.
   *
   * @see java.io.ObjectStreamClass
   *
   */
  static final long serialVersionUID = -1173837339300039373L;

  /**
   * Creates a new <code>DBException</code> instance.
   */
  public DBException()
  {
    super();
  }

  /**
   * Parameterized constructor that allows setting the exception detail string
   * (message).
   *
   * @param   s   the message string.
   */
  public DBException(String s)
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
  public DBException(String s, Throwable e)
  {
    super(s, e);
  }

  /**
   * Returns the exception message. Overrides the parent class
   * ApplicationException.getMessage because DBException is a special case
   * and needs to evaluate whether the detail is a SQLException object. If so
   * it appends the trace of the SQLException object found in the detail.
   */
  public String getMessage()
  {
     StringBuffer retValue =new StringBuffer(100);
     retValue.append(super.getMessage());

     // Only a SQLException cause gets its chain appended. Any other cause, or none, leaves the
     // parent message unchanged.
     if (detail instanceof SQLException)
       retValue.append(", SQLException Details: ") // SQL exception
           .append(traceSQLException((SQLException) detail));
     return retValue.toString();
  }

  /**
   *
   * traceSQLException will return a string representation of the SQLException object. It will walk
   * the chain of nested exceptions to return a full trace that can be appended to an error logged
   * message or reported in some other manner. If the exception has neither an error code nor
   * a SQL state it will return an empty string. To note that there are the following types of SQL Exceptions.
   * <ul>
   * <li><strong>SQLException</strong> errors that may be external to the cause/caused,
   * for instance, validation of parameters on a stored procedure call.</li>
   * <li><strong>Warning</strong>, (possible) external execution of a piece of code resulted in an unknown
   * error condition.</li>
   * <li>Others unknown.</li>
   * </ul>
   *
   * @return The errorcode and SQL state of the received SQLException object, or an empty
   * string if no errors where encountered.
   *
   * @param ex The {@link java.sql.SQLException}, {@link java.sql.SQLWarning}, other.
   */
  public static String traceSQLException(SQLException ex)
  {
    String temp =  "";
    temp = ex.getSQLState();
    String retValue= "";
    // A code of 0 with a null or empty SQL state yields "". getMessage still appends the ",
    // SQLException Details: " label, followed by nothing.
    if (ex.getErrorCode()!=0 || (temp != null && temp.length()>0)) {
      StringBuffer tempStr=new StringBuffer(100);

      // ex is reassigned while walking the chain, so the head is kept for the final toString.
      SQLException fristEx =ex;
      tempStr.append("\n[SQLException] " + formatSQLException(ex));

      // Each entry of the getNextException chain is appended after a tab marker, in chain order.
      while (ex.getNextException() != null)
      { // Loop through remaining SQLException objects
        ex = ex.getNextException();
        tempStr.append("\t [Nested SQLException]"  +
                     formatSQLException(ex));
      }
      // The head's own toString closes the trace, except when the head is a SQLWarning.
      if(!(fristEx instanceof SQLWarning)) {
        tempStr.append(fristEx.toString());
      }
      retValue = tempStr.toString();
    }
    return retValue;
  }

  /**
   * Formats a string representation of the SQLException
   * @param ex The SQLException
   * @return The formated string.
   */
  private static String formatSQLException(SQLException ex)
  {
    // For example, "(ErrorMsg=timeout SQLState=08001, SQLErr#=17)".
    return "(ErrorMsg=" + ex.getMessage() +
           " SQLState=" + ex.getSQLState() +
           ", SQLErr#=" + ex.getErrorCode() + ")";
  }
}
