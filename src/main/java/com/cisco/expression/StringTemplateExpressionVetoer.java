/*
 * Rejects String results that contain any character not found in a template string. The
 * ExpressionVetoException names the first such character and its position. A null template, Node
 * or Selection results, and results that are not Strings are never checked. The serialized form is
 * a version int followed by the template, and reading fails on any other version.
 */
package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A String Template expression vetoer. A string template defines valid
 * characters for the string.
 */
public
class StringTemplateExpressionVetoer implements ExpressionVetoer, Serializable {

    static final long serialVersionUID = 532523723652372321L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    private String template = null;

    public StringTemplateExpressionVetoer(String template) {
        this.template = template;
    }


    /**
     * Veto the expression with an exception if the string evaluated
     * by the expression contains a character that is NOT found in the
     * template.
     */
    public void veto(Expression expr, Object result)
            throws
            ExpressionVetoException {
        // With a null template every result is accepted.
        if (result instanceof Node || result instanceof Selection || template == null) {
            return;
        }

        try {
            if (result instanceof String) {
                String s = (String) result;
                // Each character of the result is looked up in the template. With template
                // "0123456789", the result "12a4" fails at i = 2 with "invalid character 'a' at
                // position: 2". An empty result always passes, and an empty template rejects every
                // non-empty result.
                for (int i = 0; i < s.length(); i++) {
                    if (template.indexOf(s.charAt(i)) == -1) {
                        throw new
                                ExpressionVetoException
                                ("invalid character '"
                                 + s.charAt(i) + "' at position: " + i);
                    }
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

        // The field can be null after reading, because writeObject writes whatever the field
        // holds.
        template = (String) in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException {

        out.writeObject(template);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        // Any version but the current one ends deserialization with an IOException.
        switch (version) {
        default:
            throw new IOException("unsupported version format: " + version);
        }
    }
}
