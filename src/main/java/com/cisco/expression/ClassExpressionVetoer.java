package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A vetoer that checks the expression result class.
 */
public class ClassExpressionVetoer implements ExpressionVetoer, Serializable {
    static final long serialVersionUID = 362823238232300091L;
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    private Class clazz = null;

    /**
     * Always throws, so a subclass must call the Class constructor.
     */
    protected ClassExpressionVetoer() {
        throw new IllegalStateException("invalid constrcutor");
    }

    /**
     * Constructs an expression vetoer with specified class.
     * @param clazz the expected result class
     * @exception NullPointerException on null class
     */
    public ClassExpressionVetoer(Class clazz) {
        if (clazz == null) {
            throw new NullPointerException("invalid null class");
        }
        this.clazz = clazz;
    }

    /**
     * Verifies the specified expression and result. Throws an exception if
     * necessary.
     * @param expr the expression
     * @param result the expression result
     * @exception ExpressionVetoException if expression result vetoed
     */
    public void veto(Expression expr, Object result) throws ExpressionVetoException {
        // Node and Selection results are only known at evaluation, so they pass without a check.
        if (result instanceof Node || result instanceof Selection) {
            // unable to evaluate expression result
        } else { // expression result known
            try { // compare result class
                // Only Class results are compared. Every other known result passes. The result
                // must be clazz or a subtype, e.g. Integer.class passes when clazz is
                // Number.class.
                if (result instanceof Class) {
                    if (!clazz.isAssignableFrom((Class)result)) {
                        throw new ExpressionVetoException("invalid class: " + result + "; is not an instance of: " + clazz);
                    }
                }
            } catch (ExpressionVetoException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new ExpressionVetoException("unable to compare result", ex);
            }
        }
    }

    /**
     * Stream format is an int version followed by the class.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int version = in.readInt(); // read version
        if (version == getVersionID()) { // read object
            readObjectCurrentVersion(in);
        } else { 
            readObjectIncompatibleVersion(version, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID()); // write version
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        clazz = (Class)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(clazz);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
          default: // unsupported version format
            throw new IOException("unsupported version format: " + version);
        }
    }
}
