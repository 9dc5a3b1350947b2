package com.cisco.dialog;

import com.cisco.app.ApplicationException;

/**
 * <code>AbstractDialogObject</code> abstracts the logic
 * used to manage dialog objects.
 *
 * <p>
 *
 *
 */
public abstract class AbstractDialogObject implements DialogObject
{
  /**
   * Abort exception.
   */
  private ApplicationException aborted = null;

  /**
   * Verifies whether the DialogObject has been successfully aborted. If it's aborted
   * throws an ApplicationException showing the abort reason.
   * @exception ApplicationException that is the abort reason
   */
  protected final void isAborted() throws ApplicationException
  {
    // Reads the field once so the check and the throw see the same reason.
    ApplicationException e = aborted;
    if ( e != null )
    {
      try
      {
        // Each throw uses a copy with a fresh stack trace, leaving the stored reason untouched. If
        // cloning fails with an ordinary throwable, the stored exception itself is thrown.
        e = (ApplicationException) e . clone();
        e.fillInStackTrace();
      }
      catch (java.lang.OutOfMemoryError ee)
      {
        throw ee;
      }
      catch (java.lang.StackOverflowError ee)
      {
        throw ee;
      }
      catch (java.lang.ThreadDeath t)
      {
        throw t;
      }
      catch (java.lang.Throwable ee)
      {
      }
      throw e;
    }
  }

  /**
   * Aborts the use of the DialogObject and sets the reason for the abortion.
   * <p>
   * @param reason The abort reason
   */
  protected void abort(ApplicationException reason)
  {
    // The first reason wins and later aborts are ignored. abort(null) leaves the object unaborted.
    if ( aborted == null )
    {
      aborted = reason;
    }
  }
}
