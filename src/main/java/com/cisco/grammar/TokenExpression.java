package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Token expression
 *
 * <p>
 * Token expression is a grammar expression that matches a token.
 * 
 */
public abstract class TokenExpression extends Expression {

    /**
     * Version identifier for serialization.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Determine current version identifier.
     *
     * @return current version identifier
     */
    private static int getVersionID() {
        // This number is written ahead of the fields and must match on read. Changing it makes
        // every stream written with the old value fail with an IOException.
        return CURRENT_VERSION;
    }

    /*
     * Object.
     */

    /**
     * Determine if object is equal.
     * <p>
     * Two token expressions are equal if their superclass expressions are equal and their class types are equal.
     *
     * @param object object to compare with
     * @return true if object is equal to this, false if not
     */
    @Override
    public boolean equals(Object object) {
        // The instanceof test admits subclasses as well. Since it only narrows super.equals, the
        // inherited hashCode stays consistent with this equality.
        return super.equals(object) && (object instanceof TokenExpression);
    }

    /**
     * Compose string representation.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        return "TokenExpression[" + paramString() + "]";
    }

    /*
     * Serialization.
     */

    /**
     * Reads this object during serialization process. Determines type of object, reads object with appropriate reader
     * for version, or throws exception if version not supported.
     *
     * @param in input stream
     *
     * @throws IOException              if there is an I/O error
     * @throws ClassNotFoundException   if class cannot be found
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // Serialization calls each class's private readObject in turn. This int is this class's
        // own version marker, independent of the markers written by the superclass and subclasses.
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }

    /**
     * Writes this object during serialization process. Writes identifier for version and object.
     *
     * @param out output stream
     *
     * @throws IOException           if there is an I/O error
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        // The order must match readObject: the version int first, then the current-version data.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads this object during serialization process for current version. Assumes that version is current.
     *
     * @param in input stream
     *
     * @throws IOException            if there is an I/O error
     * @throws ClassNotFoundException if class cannot be found
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
    }

    /**
     * Writes this object during serialization process for current version. Assumes that version is current.
     *
     * @param out output stream
     *
     * @throws IOException if there is an I/O error
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException
    {
    }

    /**
     * Reads this object during serialization process for version other than current. Throws exception as the version
     * is not supported.
     *
     * @param version version
     * @param in      input stream
     *
     * @throws IOException            if there is an I/O error or the version is not supported
     * @throws ClassNotFoundException if class cannot be found
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // The stream is left part-way through this object, so the whole deserialization fails.
        throw new IOException("unsupported version format: " + version);
    }

}
