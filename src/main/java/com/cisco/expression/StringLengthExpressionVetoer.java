/*
 * Rejects expression results that are Strings whose length lies outside the inclusive range min to
 * max, by throwing ExpressionVetoException. Node and Selection results, and results that are not
 * Strings, pass unchecked. For serialization, writeObject puts a version number ahead of the two
 * bounds, and readObject reads that number first.
 */
package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A String length expression vetoer.
 */
public
class StringLengthExpressionVetoer implements ExpressionVetoer, Serializable {

    static final long serialVersionUID = -2323423472262200992L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    private int min = 0;
    private int max = 0;


    public StringLengthExpressionVetoer(int min, int max) {
        this.min = min;
        this.max = max;
    }


    /** Veto the expression with an exception if the string evaluated by
     * the expression is shorter than the specified min or longer than the
     * specified max.
     */
    public void veto(Expression expr, Object result)
        throws
            ExpressionVetoException {

        // Node and Selection results return here, before any length check.
        if (result instanceof Node || result instanceof Selection) {
            return;
        }

        try {
            if (result instanceof String) {

                int length = ((String)result).length();

                // Both bounds are inclusive. With min 2 and max 5, "ab" and "abcde" pass, "a"
                // fails here, and "abcdef" fails the max check below. If min exceeds max, every
                // String fails one of the two checks.
                if (length < min) {
                    throw new ExpressionVetoException
                        ("result of invalid length; expecting minimum length of: "
                         + min);
                }
                if (length > max) {
                    throw new ExpressionVetoException
                        ("result of invalid length; expecting maximum length of: "
                         + max);
                }
            }
        } catch (ExpressionVetoException e) {
            // The veto is rethrown as it is, so the general catch below does not wrap it.
            throw e;
        } catch (Exception e) {
            throw new ExpressionVetoException("unable to compare result", e);
        }
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        // The version int has to be read before the bounds, in the same order writeObject writes
        // them.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException {

        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        min = in.readInt();
        max = in.readInt();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {

        out.writeInt(min);
        out.writeInt(max);
    }

    /**
     * No other format is handled, so any version but the current one ends deserialization with an
     * IOException.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        switch (version) {
        default:
            throw new IOException("unsupported version format: " + version);
        }
    }
}
