package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * System grammar extension.
 */
public final class SystemGrammar extends NameGrammar {

    //--------------------------------------------------------------------------
    //
    // Private Constants
    //
    //--------------------------------------------------------------------------

    /** Serial version UID. */
    static final long serialVersionUID = -1463268843393018224L;

    /** Current serial version ID. */
    private static final int CURRENT_VERSION = 1;

    //--------------------------------------------------------------------------
    //
    // Private Methods
    //
    //--------------------------------------------------------------------------

    /** Serialization format version. */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    //--------------------------------------------------------------------------
    //
    // Private Constructors
    //
    //--------------------------------------------------------------------------

    /** Reflection constructor. */
    private SystemGrammar() {
    }

    //--------------------------------------------------------------------------
    //
    // Public Constructors
    //
    //--------------------------------------------------------------------------

    /**
     * Constructs a System Grammar.
     * <P>
     * @param name the name of the system grammar component.
     * <P>
     * @throws NullPointerException if name is null.
     */
    public SystemGrammar(String name) {

        // No locale is passed; NameGrammar receives null for it.
        this(name, null);
    }

    /**
     * Constructs a System Grammar.
     * <P>
     * @param name the name of the system grammar component.
     * @param locale the locale of the system grammar component.
     * <P>
     * @throws NullPointerException if name is null.
     */
    public SystemGrammar(String name, Locale locale) {

        // The null check must follow super(...), which has to come first, so NameGrammar sees the
        // name before it is refused.
        super(name, locale);
        if (name == null) {
            throw new NullPointerException("invalid null system grammar name");
        }
    }

    //--------------------------------------------------------------------------
    //
    // Public/Protected Methods
    //
    //--------------------------------------------------------------------------

    /**
     * Sets the name of the grammar component.
     * <P>
     * @param name the grammar component name.
     * <P>
     * @throws NullPointerException if name is null.
     */
    public void setName(String name) {

        // Checked before super.setName, so a rejected call leaves the old name.
        if (name == null) {
            throw new NullPointerException("invalid null system grammar name");
        }

        super.setName(name);
    }

    //--------------------------------------------------------------------------
    //
    // Serialization Methods
    //
    //--------------------------------------------------------------------------

    private void readObject(ObjectInputStream in)
     throws IOException, ClassNotFoundException {

        // Get serial version, and
        int v = in.readInt();

        // ... handle accordingly.
        if (v == getVersionID()) {

            readObjectCurrentVersion(in);
        }
        else {

            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Only the version number is written; this class adds no fields, and NameGrammar's level is
     * handled at its own level.
     */
    private void writeObject(ObjectOutputStream out)
     throws IOException {

        // Write serial version.
        out.writeInt(getVersionID());

        // Write object.
        writeObjectCurrentVersion(out);
    }

    /**
     * Empty to match the writer; reading anything here would put the stream out of step.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
     throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
     throws IOException {
    }

    private void readObjectIncompatibleVersion(int version,
     ObjectInputStream in)
     throws IOException, ClassNotFoundException {

        // Only default exists, so every non-current version is refused.
        switch (version) {

            // Other versions:
            default:
            throw new IOException
            (
                "unsupported version format: " + version
            );
        }
    }
}
