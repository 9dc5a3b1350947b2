package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
  * A <i>selection</i> identifier.
  *
  */
public final class Selection implements Serializable {
  /**
    * Serialization constant.
    */
  static final long serialVersionUID = 883746489889892731L;

  /**
    * Gets the version identifier used for serialization.
    *
    * @return      	version identification number.
    */
  private static int getVersionID() {
    // Version 3 is the only format readObject accepts; earlier numbers fall through to the
    // incompatible-version path.
    return CURRENT_VERSION;
  }
  
  /**
    * Current version identification constant.
    */
  private final static int CURRENT_VERSION = 3;

  /**
    * The selection object.
    */
  private String selection;
  
  /**
    * Creates a new <code>Selection</code>.
    */
  private Selection() {
  }
  
  /**
    * Creates a new <code>Selection</code>.
    *
    * @param       selection the selection identifier.
    */
  public Selection(String selection) {
    // The identifier is never null after construction, so equals, hashCode and toString can use it
    // directly.
    if (selection == null) {
      throw new NullPointerException("invalid null selection");
    }
    this.selection = selection;
  }
  
  /**
    * Gets the selection identifier.
    *
    * @return      the assigned selection identifier.
    */
  public String getSelection() {
    return selection;
  }

  /**
    * Determines whether two objects are equivalent.
    *
    * @param       object the reference object to compare.
    * @return      <I>true</I> if the two objects are equivalent;
    *              otherwise <I>false</I>.
    */
  public boolean equals(Object object) {
    if (object instanceof Selection) {
      // Equality depends only on the identifier string, so two separately built selections with
      // the same text are equal.
      return selection.equals(((Selection)object).selection);
    }
    return false;
  }
  
  /**
    * Returns a hash code value for the selection.
    *
    * @return      a hash code value for the selection.
    */
  public int hashCode() {
    // Matches equals by hashing the same identifier string.
    return selection.hashCode();
  }

  /**
    * Returns a string representation of the object.
    *
    * @return      a string representation of the object.
    */
  public String toString() {
    // Example: identifier "a" gives "-- a --".
    return "-- " + selection + " --";
  }

  /**
    * Reads the content of the stream.
    *
    * @param       in an {@link ObjectInputStream ObjectInputStream}.
    * @exception   IOException if an I/O error occurs while reading data
    *              from the input stream.
    * @exception   ClassNotFoundException if the class type is not found.
    */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int version = in.readInt();
    if (version == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(version, in);
    }
  }
  
  /**
    * Writes the content of the stream.
    *
    * @param       out an {@link ObjectOutputStream ObjectOutputStream}.
    * @exception   IOException if an I/O error occurs while writing to the output stream.
    */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }
  
  /**
    * Reads the content of the stream using the current version.
    *
    * @param       in an {@link ObjectInputStream ObjectInputStream}.
    * @exception   IOException if an I/O error occurs while reading data
    *              from the input stream.
    * @exception   ClassNotFoundException if the class type is not found.
    */
  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Stored data that is not a String fails the cast with ClassCastException.
    selection = (String)in.readObject();
  }
  
  /**
    * Writes the content of the stream using the current version.
    *
    * @param       out an {@link ObjectOutputStream ObjectOutputStream}.
    * @exception   IOException if an I/O error occurs while writing to the output stream.
    */
  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    out.writeObject(selection);
  }
  
  /**
    * Reads the content of the stream using an incompatible version.
    *
    * @param       version the version identification code.
    * @param       in an {@link ObjectInputStream ObjectInputStream}.
    * @exception   IOException if an I/O error occurs while reading data
    *              from the input stream.
    * @exception   ClassNotFoundException if the class type is not found.
    */
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Versions 1 and 2 have no reader here, so those streams fail with an IOException.
    switch (version) {
      default:
        throw new IOException("unsupported version format: " + version);
    }
  }
}
