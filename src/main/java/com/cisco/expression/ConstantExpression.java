package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Represents a java constant expression.
 */
public class ConstantExpression extends Expression implements Serializable {
    static final long serialVersionUID = 232342342340002022L;
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    private Object result;

    private ConstantExpression() {
    }

    /**
     * Constructs an constant expression with specified result.
     * @param result the result of the expression
     */
    public ConstantExpression(Object result) {
        // The result is also kept here for hashCode and serialization.
        super(result);
        this.result = result;
    }

    /**
     * Constructs a constant expression from the specified expression.
     * @param expr the expression
     * @exception NullPointerException on null expression
     */
    public ConstantExpression(ConstantExpression expr) {
        // Java requires the super call first, so a null expr reaches the base constructor before
        // this check runs.
        super(expr);
        if (expr == null) {
            throw new NullPointerException("invalid null expression");
        }
        result = expr.result;
    }

    /**
     * Parses the expression using the specified expression context.
     * @param context the expression context
     * @return the expression result
     */
    public final Object parse(ExpressionContext context) throws ExpressionException {
        // The cast selects the String overload. There is no source text; the result comes from
        // construction.
        return super.parse((String)null, context);
    }

    /**
     * Compares this object against the expression.
     */
    public boolean equals(Object object) {
        if (object instanceof ConstantExpression) {
            // Equality rests entirely on the base class.
            if (super.equals(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the hash value for this object.
     * @return the hash value
     */
    public int hashCode() {
        // A null result hashes to 0.
        if (result != null) {
            return result.hashCode();
        } else {
            return 0;
        }
    }

    /**
     * Stream format is an int version followed by the result object.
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
        result = in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(result);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
          default: // unsupported version format
            throw new IOException("unsupported version format: " + version);
        }
    }
}
