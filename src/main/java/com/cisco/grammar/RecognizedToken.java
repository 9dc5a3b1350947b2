/*
 * Provides a shared value, TOKEN, that stands for a recognized token. clone hands back that shared
 * instance, and every instance hashes to 0. Equality needs both the superclass check and a
 * RecognizedToken argument. Serialization writes only a version number, because the class holds no
 * fields of its own.
 */
package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
A singleton value standing for a recognized token.
*/
public class RecognizedToken extends Value {

    /**
     * The shared instance that clone returns.
     */
    static public final RecognizedToken TOKEN = new RecognizedToken();

    static final long serialVersionUID = -4072365553808669397L;
    static private final int CURRENT_VERSION = 1;

    /**
     Return class version id for serialization.
    */
    static private int getVersionID() { return 1; }

    /**
     Return equality.

     @param object the object to compare with
    */
    public boolean equals(Object object) {
	return (super.equals(object) && (object instanceof RecognizedToken));
    }

    /**
     Return hash code.
    */
    public int hashCode() { return 0; }

    /**
     Return a clone.
    */
    public Object clone() { return TOKEN; }

    public String toString() {
	return "RecognizedToken[" + paramString() + "]";
    }

    /**
     Return a param-string for an expression. 
    */
    public String paramString() { return ""; }

    /**
     * Reads the version number; version 1 has no further data, and any other version throws
     * IOException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if(v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
        default:
            throw new IOException("unsupported version format: " + version);
        }
    }
}
