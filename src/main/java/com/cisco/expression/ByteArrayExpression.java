package com.cisco.expression;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Represents an expression defined by an array of bytes.
 */
public class ByteArrayExpression extends Expression implements Serializable {
    /**
     * The stream carries its own version int ahead of the fields. readObject accepts only
     * CURRENT_VERSION, so raising it makes earlier streams unreadable unless
     * readObjectIncompatibleVersion gains a case for them.
     */
    static final long serialVersionUID = 633230002388811111L;
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    private byte[] content;

    private ByteArrayExpression() {
    }

    /**
     * Constructs a ByteArrayExpression with the specified content. The
     * expression content is internally stored and not copied.
     * @param content the expression content
     * @exception NullPointerException on null content
     */
    public ByteArrayExpression(byte[] content) {
        if (content == null) {
            throw new NullPointerException("invalid null content");
        }
        this.content = content;
    }

    /**
     * Sets the expression content. The expression content is internally
     * stored and not copied.
     * @param content the expression content
     * @exception NullPointerException on null content
     */
    public void setContent(byte[] content) {
        if (content == null) {
            throw new NullPointerException("invalid null content");
        }
        this.content = content;
        reset();
    }

    /**
     * Returns the expression content. The returned expression is not a copy
     * of internal expression content.
     * @return the expression content
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Parses the expression content using the specified expression context.
     * @param context the expression context
     * @return the expression result
     */
    public final Object parse(ExpressionContext context) throws ExpressionException {
        ByteArrayInputStream bais = null;
        InputStreamReader isr = null;
        try {
            bais = new ByteArrayInputStream(content);
            // No charset is given, so the bytes are decoded with the platform default charset. The
            // same content can therefore parse differently on different platforms.
            isr = new InputStreamReader(bais);
            return super.parse(isr, context);
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException ex) {
            }
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    /*
     * Compares this object against the expression. Two unparsed expressions
     * are considered equal if they have the same byte representation.
     */
    public boolean equals(Object object) {
        if (object instanceof ByteArrayExpression) {
            if (super.equals(object)) {
                ByteArrayExpression expr = (ByteArrayExpression)object;
                // Once either side is parsed, equality rests on super.equals alone. Byte contents
                // are compared only while both sides are unparsed.
                if (isParsed() || expr.isParsed()) {
                    return true;
                } else {
                    return Arrays.equals(content, expr.content);
                }
            }
        }
        return false;
    }

    /*
     * Returns the hash value for this object.
     */
    public int hashCode() {
        // Hashes the contents element by element while unparsed; an empty array hashes to 1.
        return isParsed() ? super.hashCode() : Arrays.hashCode(content);
    }

    /**
     * Stream format is an int version followed by the content array.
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
        // The version must be written before the fields, because readObject reads it first to
        // choose the format.
        out.writeInt(getVersionID()); // write version
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        content = (byte[])in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(content);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
          // Any version other than the current one is rejected here.
          default: // unsupported version format
            throw new IOException("unsupported version format: " + version);
        }
    }
}
