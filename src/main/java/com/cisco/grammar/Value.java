package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Value.
 * <p>
 * A Value is a command that returns a value.
 * 
 */
public abstract class Value extends Command {

    /**
     * Streams carry this value, and a mismatch rejects them with InvalidClassException.
     */
    static final long serialVersionUID = -8060088579196244158L;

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
        // This is written first and compared on read. Any other value makes readObject throw.
        return CURRENT_VERSION;
    }

    /*
     * Object.
     */

    /**
     * Determine if object is equal.
     * <p>
     * Two values are equal if their superclass commands are equal and their class types are equal.
     *
     * @param object object to compare with
     * @return true if object is equal to this, false if not
     */
    @Override
    public boolean equals(Object object) {
        // hashCode is not overridden here. The instanceof test only narrows the superclass
        // equality, so the inherited hash stays consistent.
        return super.equals(object) && (object instanceof Value);
    }

    /**
     * Compose string representation.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        return "Value[" + paramString() + "]";
    }

    /*
     * Serialization.
     */
    /**
     * Reads this object during serialization process. Determines format version of object, reads object with
     * appropriate reader for version, or throws exception if version not supported.
     *
     * @param in input stream
     *
     * @throws IOException            if there is an I/O error
     * @throws ClassNotFoundException if class cannot be found
     * @serialData reads this object
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // This reads only this class's version marker. Superclass and subclass state are read by
        // their own readObject methods.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Writes this object during serialization process. Writes identifier for version and object.
     *
     * @param out output stream
     *
     * @throws IOException           if there is an I/O error
     * @serialData writes this object
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The order must match readObject: the version int first, then this class's data (none at
        // present).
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
     * @serialData reads this object for current version
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
    }

    /**
     * Writes this object during serialization process for current version. Assumes that version is current.
     *
     * @param out output stream
     *
     * @throws IOException if there is an I/O error
     * @serialData writes this object for current version
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException {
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
     * @serialData reads this object for version other than current
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        // Any version other than the current one aborts deserialization of the whole object.
        throw new IOException("unsupported version format: " + version);
    }

}
