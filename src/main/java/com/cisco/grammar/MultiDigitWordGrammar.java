package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * A MultiDigitGrammar subclass whose digit properties mark it as a word based grammar.
 */
public class MultiDigitWordGrammar extends MultiDigitGrammar {

    /**
     * The class writes only a version number and no fields of its own, so the digit properties and
     * the "word" flag come from the superclass and toDigit.
     */
    static final long serialVersionUID = -6738758206383256551L;
    static private final int CURRENT_VERSION = 1;

    /**
     * Return class version id for serialization.
     */
    static private int getVersionID() { return 1; }

    private boolean[] digits = new boolean[DigitGrammar.DIGITS.length];
    private String[] tags = new String[DigitGrammar.DIGITS.length];

    /**
     * The digits as a string.
     */
    private transient String digitString = null;

    /**
     * Construct a MultiDigitWordGrammar with any locale.
     */
    public MultiDigitWordGrammar() {}

    /**
     * Construct a MultiDigitWordGrammar with a specific locale.
     * @param locale the language locale required to support the digits
     */
    public MultiDigitWordGrammar(Locale locale) {
        super(locale);
    }

    /**
     * Return the digit properties, flagged as a word grammar.
     */
    public  Properties toDigit() {
        // Start from the superclass properties so only the "word" flag is added; every other digit
        // property stays as the superclass sets it.
        Properties map = super.toDigit();
        map.setProperty("word","true");
        return map;
    }

    /**
     * Return equality.
     * @param object the object
     */
    public boolean equals(Object object) {
        // Both sides must be word grammars, so a plain MultiDigitGrammar with the same state is
        // never equal to one.
        return (object instanceof MultiDigitWordGrammar) &&
                super.equals(object);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The first int is the version written by writeObject; version 1 carries no further data,
        // and any other version fails.
        int v = in.readInt();
        if(v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the version number is written; superclass state goes through the superclass's own
        // serialization hooks.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
        default:
            throw new IOException("unsupported version format: " + version);
        }
    }
}
