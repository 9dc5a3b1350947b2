package com.cisco.expression;

import com.cisco.doc.Document;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Represents an expression defined by a {@link Document document}.
 * The document reader is not closed after parsing.
 */
public class DocumentExpression extends Expression implements Serializable {
    static final long serialVersionUID = 113511811342285741L;
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    private Document document;

    private DocumentExpression() {
    }

    /**
     * Constructs a DocumentExpression with the specified document.
     * The document is not internally copied.
     * @param document the expression document
     * @exception NullPointerException on null document
     */
    public DocumentExpression(Document document) {
        // Null is rejected here so equals and hashCode can dereference document without a check.
        if (document == null) {
            throw new NullPointerException("invalid null document");
        }
        this.document = document;
    }

    /**
     * Returns the expression document. The returned document is not
     * a copy of the internal document.
     * @return the expression document
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Parses the expression document using the specified expression context.
     * @param context the expression context
     * @return the expression result
     * @exception ExpressionLexicalException if unable to read the document
     */
    public final Object parse(ExpressionContext context) throws ExpressionException {
        try { // parse document
            // The reader obtained from the document is not closed here.
            return super.parse(document.getReader(), context);
        } catch (IOException ex) { // invalid document
            // An IOException from obtaining or reading the document becomes a lexical exception,
            // with the IOException kept as the cause.
            throw new ExpressionLexicalException("unable to read document: " + document, ex);
        }
    }

    /*
     * Compares this object against the expression. Two unparsed expressions
     * are considered equal if they have equal documents.
     */
    public boolean equals(Object object) {
        if (object instanceof DocumentExpression) {
            if (super.equals(object)) {
                DocumentExpression expr = (DocumentExpression)object;
                // Once either side is parsed, equality rests on super.equals. Documents are
                // compared only while both sides are unparsed.
                if (isParsed() || expr.isParsed()) {
                    return true;
                } else {
                    return document.equals(expr.document);
                }
            }
        }
        return false;
    }

    /*
     * Returns the hash value for this object.
     */
    public int hashCode() {
        // This follows equals: the document while unparsed, the superclass hash once parsed.
        return isParsed() ? super.hashCode() : document.hashCode();
    }

    /**
     * Stream format is an int version followed by the document object.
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
        document = (Document)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        // ObjectOutputStream writes the document as an object, so this fails with an exception if
        // the document is not serializable.
        out.writeObject(document);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
          default: // unsupported version format
            throw new IOException("unsupported version format: " + version);
        }
    }
}
