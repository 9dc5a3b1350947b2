/*
 * Marks a named business calendar as a system calendar purely by its class: equality also requires
 * the other object to be a SystemBusinessCalendar, and toString wraps the inherited text as
 * SCAL[...]. Serialization writes a version number ahead of an empty body, and reading rejects any
 * version but the current one.
 */
package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A named business calendar marked as a system calendar.
 */
public class SystemBusinessCalendar extends NameBusinessCalendar
{

  static final long serialVersionUID = 720000002220338167L;

  private static final int CURRENT_VERSION=1;

  //
  // ctors
  //

  private SystemBusinessCalendar() {}
  public SystemBusinessCalendar(String name)
  {
    super(name,null);
  }
  public SystemBusinessCalendar(String name,Locale locale)
  {
    super(name,locale);
  }

  //
  // public api
  //

  public boolean equals(Object object)
  {
    // A NameBusinessCalendar that is not a system calendar never equals this one from this side,
    // even with the same name.
    return object instanceof SystemBusinessCalendar
           &&super.equals(object);
  }

  public String toString()
  {
    return "SCAL["+super.toString()+"]";
  }

  //
  // custom serial format
  //

  private void readObject(ObjectInputStream in)
    throws IOException,ClassNotFoundException
  {
    // The version int must be read first, mirroring the order writeObject writes it in.
    int v = in.readInt();
    if (v==CURRENT_VERSION) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v,in);
    }
  }

  private void writeObject(ObjectOutputStream out)
      throws IOException
  {
    out.writeInt(CURRENT_VERSION);
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException,ClassNotFoundException
  {
  }

  /**
   * Empty because the class declares no instance fields; inherited state goes through the
   * superclass's own serialization hook.
   */
  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
  }

  private void readObjectIncompatibleVersion(int version,
                                             ObjectInputStream in)
    throws IOException,ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }
}
