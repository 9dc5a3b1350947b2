package com.cisco.dbpurge.remote.rmi;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.TimeZone;

public final class RMIDBPurgeManagerImpl_Stub extends RemoteStub
                                              implements RMIDBPurgeManager, Remote
{
  /**
   * 
   * Re-generate when new versions are released.
   * 
   * @see java.io.ObjectStreamClass
   * 
   */
  private static final long serialVersionUID = 2L;

  /** stub for remote object doPurge */
  private static Method $method_doPurge_0;

  /** stub for remote object getTimezone */
  private static Method $method_getTimezone_1;

  /** static stub initialization to get remote methods */
  static
  {
    // Both Methods are resolved once, at class load, from RemoteDBPurgeManager. A renamed or
    // removed method fails class initialization with NoSuchMethodError.
    try
    {
      $method_doPurge_0 = (classForName("com.cisco.dbpurge.remote.RemoteDBPurgeManager")).getMethod(
          "doPurge", new Class[]{});
      $method_getTimezone_1 = (classForName("com.cisco.dbpurge.remote.RemoteDBPurgeManager")).getMethod(
          "getTimezone", new Class[]{});
    }
    catch (NoSuchMethodException e)
    {
      throw new NoSuchMethodError("stub class initialization failed");
    }
  }

  /**
   * Simple constructor.
   * 
   * @param ref
   *          Remote object reference.
   */
  public RMIDBPurgeManagerImpl_Stub(RemoteRef ref)
  {
    super(ref);
  }

  /**
   * convert a string containing a class name to a java.lang.Class object.
   * 
   * @param s
   *          Fully package qualified name of the class.
   * @return A class object.
   */
  private static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException x)
    {
      // The checked exception becomes an Error so it can leave the static initializer.
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  /**
   * stub for remote method doPurge. Forward method to server.
   * 
   * @exception java.rmi.RemoteException
   *              if a remote error occurs.
   */
  public void doPurge() throws RemoteException
  {
    try
    {
      // No arguments are sent. The long value identifies this method in the call, so it must stay
      // paired with $method_doPurge_0.
      ref.invoke(this, $method_doPurge_0, null, 381054789490370464l);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // RuntimeException and RemoteException pass through unchanged. Any other checked exception
      // is wrapped, because the interface declares only RemoteException.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * stub for remote method getTimezone. Forward method to server.
   * 
   * @return java.util.TimeZone
   * @exception java.rmi.RemoteException
   *              if a remote error occurs.
   */
  public TimeZone getTimezone() throws RemoteException
  {
    try
    {
      Object object = ref.invoke(this, $method_getTimezone_1, null, 4905183551511061507l);
      // A null reply passes through. A non-TimeZone reply raises ClassCastException, which the
      // RuntimeException catch rethrows.
      return ((TimeZone) object);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
}
