package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Abstract base class for a CGF grammar.
 *
 * <b>Note</b> regarding equals() and hashCode(): In addition to Grammar, this class does checking for equality and
 *             hash code generation of its own.  It should go without saying that hashCode()
 *             be consistent with equals().
 *
 * @see Grammar
 * @see CircularGrammarException
 * @see UnresolvedRuleException
 **/
public abstract class CGFGrammar extends Grammar {

    // **********************************************************************
    // **********************************************************************

    // Class Data

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }


    // **********************************************************************
    // **********************************************************************

    // Data

    private String slot;


    // **********************************************************************
    // **********************************************************************

    // Construction

    CGFGrammar() {
        // Leaves the slot and the locale null.
        this(null);
    }

    /**
     * Construct the new CGFGrammar with the specified slot.
     *
     * @param slot  the slot
     **/
    CGFGrammar(String slot) {
        this(slot, null);
    }

    /**
     * Construct the new CGFGrammar with the specified <i>slot</i> and locale.
     *
     * @param slot  the slot
     * @param locale  the locale
     **/
    CGFGrammar(String slot, Locale locale) {
        super(locale);
        this.slot = slot;
    }


    // **********************************************************************
    // **********************************************************************

    // CGFGrammar Methods

    /**
     * Set the slot that this grammar uses.
     *
     * @param slot  the slot
     **/
    public void setSlot(String slot) {
        this.slot = slot;
    }

    /**
     * Get the slot that this grammar uses.
     *
     * @return  the slot
     **/
    public final String getSlot() {
        return slot;
    }


    // **********************************************************************
    // **********************************************************************

    // Grammar virtual overrides

    public final Grammar resolve(Class clazz, GrammarContext context) throws GrammarException {
        // A request for CGFGrammar or any subclass of it that this grammar is an instance of is met
        // by this grammar itself, and other classes go to Grammar. The method is final, so subclasses
        // cannot change this.
        if (clazz == null)
            throw new NullPointerException("invalid null grammar class");
        if (CGFGrammar.class.isAssignableFrom(clazz) && clazz.isInstance(this))
            return this;
        return super.resolve(clazz, context);
    }

    @Override
    public boolean equals(Object object) {
        // Slots compare with null equal only to null.
        if (object instanceof CGFGrammar && super.equals(object)) {
            CGFGrammar g = (CGFGrammar)object;
            return slot == null ? g.slot == null : slot.equals(g.slot);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null slot leaves Grammar's hash unchanged. Otherwise the slot hash is XORed in, which
        // matches equals comparing the slot.
        final int sh = super.hashCode();
        return slot == null ? sh : sh ^ slot.hashCode();
    }


    // **********************************************************************
    // **********************************************************************

    // Serialization

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Java serialization calls this separately from Grammar's own handling, so only the
        // version and the slot are read here.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The slot must be read in the same order it was written.
        slot = (String)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(slot);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }



}
