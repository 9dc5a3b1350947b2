/*
 * Holds a "language" prompt whose single argument is a Locale. Locale arguments are stored
 * directly, while String arguments pass through LocaleFormat.parseLocale first, in both the
 * constructor and setArgs. The Object constructor stores its value unconverted. Serialization uses
 * the same version-int scheme as the other prompt classes and accepts only CURRENT_VERSION.
 */
package com.cisco.prompt;

import com.cisco.text.LocaleFormat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class GeneratedLanguage extends GeneratedPrompt {
    public static final String TYPE = "language";
    public static final String DEFAULT_CTOR = "default";

    static final long serialVersionUID = -2604839139026767642L;
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    public static final Constructor[] getConstructors() {
        // One descriptor, "default", with a single Locale field "language", given through the
        // single-Field form instead of an array.
        return new Constructor[] {
            new Constructor(
                TYPE,
                DEFAULT_CTOR,
                new Field("language", Locale.class)
            )
        };
    }

    /***************************************************************************
     * Compound canonical
     **************************************************************************/

    public GeneratedLanguage(Locale locale) {
        super(TYPE, locale);
    }

    /***************************************************************************
     * Compound non-canonical
     **************************************************************************/

    public GeneratedLanguage(String locale) {
        // Parsing happens before the superclass call, so the stored argument is whatever
        // parseLocale returns for this text.
        super(TYPE, LocaleFormat.parseLocale(locale));
    }

    /***************************************************************************
     * Compound arglist
     **************************************************************************/

    public GeneratedLanguage(Object object) {
        // No conversion happens here: a String whose static type is Object stays a String rather
        // than becoming a Locale.
        super(TYPE, object);
    }

    /***************************************************************************
     * Mutators : typesafe version
     **************************************************************************/

    public void setArgs(Locale locale) {
        setArgs(new Object[] {locale});
    }
    public void setArgs(String locale) {
        // Converts like the String constructor, so a value set here has the same form as one given
        // at construction.
        setArgs(new Object[] {LocaleFormat.parseLocale(locale)});
    }

    /***************************************************************************
     * Serialization : versioning
     **************************************************************************/

    private void readObject(
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
        // Read first to match the order writeObject uses.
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
        // Written before any class data; this class writes nothing after it.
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
        // Every version other than 1 ends deserialization with this IOException.
        throw new IOException("unsupported version format: " + version);
    }
}
