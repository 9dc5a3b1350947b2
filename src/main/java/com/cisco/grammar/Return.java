package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Return command instruction with an optional
 * return value.
 *
 *
 */
public final class Return extends Command {
  /** Current serialization version. */
  /*package*/ final static long serialVersionUID = 8887846178868129926L;
  
  // Private Constants
  /**
   * Class serialization version identifier.
   * This number is change whenever an incompatible change in the
   * serialization or deserialization methods are introduced.
   */
  private final static int CURRENT_VERSION = 1;
  /**
   * Written before the value and checked on read; any other version throws an IOException.
   */
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
  
  // Private Data Members
  private Value value = null;
  
  // Constructor(s)
  
  /**
   * Empty default constructor for an return command.
   */
  public Return() {
    // A null value means a return with no value.
    this((Value)null);
  }
  
  /**
   * Initialize constructor for a return with the specified
   * value to return.
   * 
   * @param value        the return value.
   */
  public Return(Value value) {
    this.value = value;
  }
  
  // public methods
  
  /**
   * Returns the return value for this command.
   * 
   * @return  the return value.
   */
  public Value getValue() {
    return value;
  }
  
  /**
   * Sets the return value for this command.
   * 
   * @param value        the return value.
   */
  public void setValue(Value value) {
    this.value = value;
  }

  // public methods defined by super-class
  
  /**
   * Tests if this command instruction is equal to the
   * specified command.  The commands are equal only and
   * only if the base command implementation is equal and
   * the return values are equal.
   *
   * @param object  the reference object.
   * @return   <code>true</code> if and only if this
   *           instruction is equal to the reference
   *           command; <code>false</code> otherwise.
   */
  public boolean equals(Object object) {
    if (super.equals(object) && object instanceof Return) {
      Return r = (Return)object;
      // Null-safe comparison: two returns without a value are equal when their base commands are
      // equal.
      return value == null ? r.value == null : value.equals(r.value);
    }
    return false;
  }

  /**
   * Returns an integer hashCode value for this command
   * instruction.  This method is overloaded so that it
   * returns the hashCode of the value if any.
   *
   * @return  the hashCode value for this object.
   */
  public int hashCode() {
    // Only the value is hashed, and no value gives 0. This stays consistent with equals because
    // equal returns have equal values.
    return value == null ? 0 : value.hashCode();
  }

  /**
   * Deep copy clone method of this object.
   *
   * @return    the cloned object.
   */
  public Object clone() {
    // The shallow clone would share the value, so it is cloned separately to keep the copies
    // independent.
    Return r = (Return)super.clone();
    if (value != null) {
      r.value = (Value)value.clone();
    }
    return r;
  }

  /**
   * Returns a string representation of this object.
   *
   * @return  string representation of this object
   */
  public String toString() {
    return "Return["+paramString()+"]";
  }

  /**
   * Returns the string parameter list description of this object.
   *
   * @return    string parameter representation of this object
   */
  public String paramString() {
    return "value="+value;
  }
  
  // serialization methods
  
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    int v = in.readInt();
    if (v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v, in);
    }
  }
  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }
  private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // May be null, matching a return without a value.
    value = (Value)in.readObject();
  }
  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
    out.writeObject(value);
  }
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }
  
}
