/*
 * Holds a "fullname" prompt whose arguments are a first name, a last name and an optional tts
 * flag, stored positionally through GeneratedPrompt. Every constructor and setArgs overload passes
 * TYPE and the values in the order firstname, lastname, tts, and getConstructors describes the two
 * accepted shapes in that same order. Serialization writes a version int ahead of the class data,
 * and reading rejects any version other than CURRENT_VERSION.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GeneratedFullName extends GeneratedPrompt {
    /**
     * Passed as the first superclass argument by every constructor and used as the type of both
     * descriptors.
     */
    public static final String TYPE = "fullname";
    public static final String DEFAULT_CTOR = "default";

    /**
     * Fixed so Java serialization matches streams by this value rather than a computed hash;
     * changing it makes existing streams fail with InvalidClassException.
     */
    static final long serialVersionUID = -7322373872919173733L;
    /**
     * Written into every stream by writeObject; raising it sends streams holding 1 to
     * readObjectIncompatibleVersion, which throws.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Returns a new array on each call; the field order here must stay in step with the
     * constructor argument order.
     */
    public static final Constructor[] getConstructors() {
        return new Constructor[] {
            new Constructor(
                TYPE,
                DEFAULT_CTOR,
                new Field[] {
                    new Field("firstname", Object.class),
                    new Field("lastname", Object.class)
                }
            ),
            new Constructor(
                TYPE,
                "default.tts",
                new Field[] {
                    new Field("firstname", Object.class),
                    new Field("lastname", Object.class),
                    new Field("tts", Boolean.class)
                }
            )
        };
    }

    /***************************************************************************
     * Compound non-canonical
     **************************************************************************/

    public GeneratedFullName(String firstname, String lastname) {
        super(TYPE, firstname, lastname);
    }
    public GeneratedFullName(String firstname, String lastname, boolean tts) {
        // Boxed so the stored value is a Boolean, matching the Boolean.class type of the tts
        // field.
        super(TYPE, firstname, lastname, Boolean.valueOf(tts));
    }
    public GeneratedFullName(String firstname, String lastname, Boolean tts) {
        super(TYPE, firstname, lastname, tts);
    }

    /***************************************************************************
     * Compound arglist
     **************************************************************************/

    public GeneratedFullName(Object firstname, Object lastname) {
        super(TYPE, firstname, lastname);
    }
    public GeneratedFullName(Object firstname, Object lastname, boolean tts) {
        super(TYPE, firstname, lastname, Boolean.valueOf(tts));
    }
    public GeneratedFullName(Object firstname, Object lastname, Boolean tts) {
        super(TYPE, firstname, lastname, tts);
    }
    public GeneratedFullName(
        Object[] args
    ) {
        // The array is handed over whole; its length and element types are not checked in this
        // class.
        super(TYPE, args);
    }

    /***************************************************************************
     * Mutators : typesafe version
     **************************************************************************/

    public void setArgs(String firstname, String lastname) {
        super.setArgs(new Object[] {firstname, lastname});
    }
    public void setArgs(String firstname, String lastname, boolean tts) {
        // Builds a new array that keeps the firstname, lastname, tts order.
        super.setArgs(new Object[] {firstname, lastname, Boolean.valueOf(tts)});
    }
    public void setArgs(String firstname, String lastname, Boolean tts) {
        super.setArgs(new Object[] {firstname, lastname, tts});
    }

    /***************************************************************************
     * Serialization : versioning
     **************************************************************************/

    private void readObject(
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
        // The int must be read first because writeObject writes it before anything else.
        int version = in.readInt();
        if (version == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(version, in);
        }
    }
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /***************************************************************************
     * Serialization : version-specific
     **************************************************************************/

    private void readObjectCurrentVersion(
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
    }
    private void readObjectIncompatibleVersion(
        int version,
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
        // Any version but 1 fails here; for example, a stream carrying 2 throws IOException with
        // the message "unsupported version format: 2".
        throw new IOException("unsupported version format: " + version);
    }
}
