/*
 * Base grammar whose matches method, left to subclasses, turns input into a DialableNameResult.
 * resolve answers with this grammar for any request for DialableNameGrammar or a subclass of it
 * and hands every other class to Grammar. Serialization writes a version number ahead of the
 * per-class data, which is currently empty, and rejects any other number on reading.
 */
package com.cisco.user;

import com.cisco.grammar.Grammar;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public abstract class DialableNameGrammar extends Grammar
{
    static final long serialVersionUID = -5745827233029283732L;
    
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() {
        return CURRENT_VERSION;
    }
    
    protected DialableNameGrammar() {}
    
    protected DialableNameGrammar(Locale locale) {
        super(locale);
    }
    
    public abstract DialableNameResult matches(String input, GrammarContext context)
        throws GrammarException;
    
    public Grammar resolve(Class clazz, GrammarContext context) throws GrammarException {
        if (clazz == null)
            throw new NullPointerException("invalid null grammar class");
        else if (DialableNameGrammar.class.isAssignableFrom(clazz))
            return this;
        else
            return super.resolve(clazz, context);
    }
    
    public boolean equals(Object object) {
        if (this == object)
            return true;
        else if (super.equals(object) && object instanceof DialableNameGrammar)
            return true;
        else
            return false;
    }
    
    /**
     * A constant keeps hashCode consistent with equals, which adds no fields of its own beyond
     * Grammar's check.
     */
    public int hashCode() {
        return 434220;
    }
    
    /**
     * Reads the version int that writeObject puts first; a match reads the current, empty layout,
     * and any other value ends in an IOException.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }
    private void writeObject(ObjectOutputStream out)
        throws IOException {
        // Writing the version first lets readObject reject streams written in an incompatible
        // layout.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
    }
    
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
