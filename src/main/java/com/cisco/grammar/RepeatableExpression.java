package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Grammar repeatable expressions to represent a parent
 * grammar expression that is repeated.
 *
 *
 */
public class RepeatableExpression extends ParentExpression {
  /** Current serialization version. */
  /*package*/ final static long serialVersionUID = 5867148832690031364L;
  
  // Private Constants
  /**
   * Class serialization version identifier.
   * This number is change whenever an incompatible change in the
   * serialization or deserialization methods are introduced.
   */
  private final static int CURRENT_VERSION = 1;
  /**
   * Written on its own, since this class adds no fields; any other value on read throws.
   */
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
  
  // Constructor(s)
  
  /** Empty default constructor. */
  public RepeatableExpression() {
    // Leaves the repeated expression at whatever ParentExpression's default constructor sets.
    ;
  }
  
  /**
   * The repeatable constructor for initializing the
   * parent expression to be repeated.
   *
   * @param expression   the parent expression to repeat.
   */
  public RepeatableExpression(Expression expression) {
    super(expression);
  }
  
  // public methods defined in super-class
  
  /**
   * Tests for equality of this object against the specified
   * object. This method returns <code>true</code> if and only
   * if the parent expression class instances are equal and
   * the object reference is an instance of this expression class.
   * <p>
   * This method can be extended by sub-classes to test for
   * instance equality.
   *
   * @param object  the reference object.
   * @return        <code>true</code> if and only if this object
   *                is equal to the reference object;
   *                <code>false</code> otherwise.
   */
  public boolean equals(Object object) {
    // The parent comparison runs first, then the type check. hashCode is inherited unchanged,
    // which stays consistent because no fields are added.
    return super.equals(object) && (object instanceof RepeatableExpression);
  }
  
  /**
   * Returns a string representation of this object.
   *
   * @return  string representation of this object
   */
  public String toString() {
    return "RepeatableExpression["+paramString()+"]";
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
    // Nothing to read beyond the version int; the parent expression is restored by
    // ParentExpression.
    ;
  }
  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
    ;
  }
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }
  
}
