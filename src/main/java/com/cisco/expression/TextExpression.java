package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Expression based on text. The text is parsed and evaluated using the
 * {@link #parse(ExpressionContext)} method.
 *
 * <p>
 * Changing the text through {@link #setText(String)} resets the expression.
 */
public class TextExpression extends Expression implements Serializable {

    static final long serialVersionUID = 883555589839892731L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }


    /**
     * The text of this expression.
     */
    private String text;


    private TextExpression() {
    }

    /**
     * Create an instance.
     * @param text The text expression.
     * @exception NullPointerException if text is null
     */
    public TextExpression(String text) {
        if (text == null) {
            throw new NullPointerException("invalid null text");
        }
        this.text = text;
    }

    /**
     * Copy constructor.
     * @exception NullPointerException if expr is null
     */
    public TextExpression(TextExpression expr) {
        // super(expr) must come first, so a null expr reaches the superclass constructor before
        // this check runs.
        super(expr);
        if (expr == null) {
            throw new NullPointerException("invalid null expression");
        }
        this.text = expr.text;
    }

    /**
     * Create an instance whose expression will evaluate to the given Object.
     */
    public TextExpression(Object result) {
        super(result);
        // The text is derived from the result, so the text and the preset result start out
        // consistent.
        this.text = Expression.stringOf(result);
    }


    /**
     * Set the expression text. The expression is reset if the text
     * changes.
     * @exception NullPointerException if text is null
     */
    public void setText(String text) {
        if (text == null) {
            throw new NullPointerException("invalid null text");
        }

        // The reset happens only on a real change, so setting equal text keeps any parsed state.
        if (!text.equals(this.text)) {
            this.text = text;
            reset();
        }
    }

    /**
     * Gets the raw expression text, which could be protected text
     * (e.g. passwords). Use getDisplayableText to get the textual
     * representation for display.
     * @see #getDisplayableText
     */
    public String getText() {
        return text;
    }

    /**
     * Get the displayable text of this expression. In the case where
     * this expression is "protected", a series of '*' is returned
     * rather than the raw text (e.g. protecting passwords).
     */
    public String getDisplayableText() {
        // A fixed nine asterisks is returned, so the length of the protected text is not revealed.
        if (isProtected()) {
            return "*********";
        } else {
            // The prefix is 46 chars plus a space at position 46, so substring(47) keeps the rest.
            // Requiring a length above 47 keeps the result non-empty.
            String t = getText();
            // drop the 47 character "$auth" prefix
            if(t.startsWith("$auth") && t.length() > 47 && t.charAt(46) == ' ')
                t = t.substring(47);
            return t;
        }
    }

    public boolean isEmpty() {
        // Only a zero-length text counts as empty; whitespace does not.
        return text.length() == 0;
    }


    /**
     * @see #parse(String,ExpressionContext)
     */
    public final Object parse(ExpressionContext context)
            throws ExpressionException {
        return super.parse(text, context);
    }


    public boolean equals(Object object) {
        if (object instanceof TextExpression && super.equals(object)) {
            TextExpression expr = (TextExpression) object;
            // assume exact same expr if already parsed
            if (!isParsed() && !expr.isParsed()) {
                // Texts are compared only when neither side is parsed; otherwise the superclass
                // equality alone decides.
                return text.equals(expr.text);
            } else {
                return true;
            }
        }

        return false;
    }

    public int hashCode() {
        return isParsed() ? super.hashCode() : text.hashCode();
    }

    public String toString() {
        // Going through getDisplayableText keeps protected text out of logs and string
        // conversions.
        return getDisplayableText();
    }


    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        // The stream holds a version int followed by the text object. Any other version throws.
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

        text = (String) in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException {

        out.writeObject(text);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        switch (version) {
        default:
            throw new IOException("unsupported version format: " + version);
        }
    }
}
