/*
 * Marks a ContainerExpression's children as alternatives. It adds no fields of its own, and its
 * class is what sets it apart in equals and toString. Serialization writes only a version int for
 * this class, and reading rejects any other version with an IOException.
 */
package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * ContainerExpression whose contained expressions are alternatives.
 *
 * @see ReferenceExpression
 **/
public class AlternativesExpression extends ContainerExpression {

    // **********************************************************************
    // **********************************************************************

    // Class Data

    private static final int CURRENT_VERSION = 1;
    /**
     * Fixed so Java serialization does not derive a UID from the class shape; the version int
     * written by writeObject tracks format changes separately.
     */
    static final long serialVersionUID = 4480366239883800556L;


    // **********************************************************************
    // **********************************************************************

    // Private Methods

    private static int getVersionID() {
        return CURRENT_VERSION;
    }


    // **********************************************************************
    // **********************************************************************

    // AlternativesExpression virtual overrides

    @Override
    public boolean equals(Object object) {
        // Requires the other object to be an AlternativesExpression, in addition to passing the
        // container's own equality test.
        return super.equals(object) && object instanceof AlternativesExpression;
    }

    @Override
    public String toString() {
        return "AlternativesExpression[" + paramString() + "]";
    }


    // **********************************************************************
    // **********************************************************************

    // Serialization

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The version int must be read first, matching the order in writeObject; for example, a
        // stream carrying 2 goes to readObjectIncompatibleVersion and fails.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Empty because the class adds no fields, so nothing follows the version int for this class.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }


}
