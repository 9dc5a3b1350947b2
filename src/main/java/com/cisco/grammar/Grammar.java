package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

/**
 * Abstract base class for all grammars.
 *
 * <p>A grammar may have an associated locale.
 */
public abstract class Grammar implements Recognizable, Serializable {
    /**
     * Kept fixed so older streams still deserialize. Whether the format is usable is decided by
     * the version int that writeObject puts first.
     */
    static final long serialVersionUID = -4956852759052668536L;

    /**
     * Written as the first int of every serialized Grammar. readObject rejects any other value
     * with an IOException, so change it only together with a new read path.
     */
    private static final int CURRENT_VERSION = 1;

    private static GrammarManager manager = null;

    private Locale locale;

    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * One manager is shared by all grammars in the process. A second call while one is installed
     * throws, so a replacement has to come after setManager2Null, which GrammarManager.destroy
     * calls.
     */
    static final void setManager(GrammarManager m) throws SecurityException {
	if (manager != null) {
	    throw new SecurityException("grammar manager is already defined");
	}

	manager = m;
    }

    /**
     * Throws instead of returning null. resolve turns this into UnsupportedGrammarException.
     */
    static final GrammarManager getManager() {
	if (manager == null) {
	    throw new IllegalStateException("grammar manager is not initialized");
	}

	return manager;
    }

    static final void setManager2Null() { manager = null; }

    /**
     * Construct a grammar with no locale.
     */
    protected Grammar() {
	locale = null;
    }

    /**
     * Construct a grammar with the given locale.
     * @param locale the locale associated with this grammar
     */
    protected Grammar(Locale locale) {
	this.locale = locale;
    }

    /**
     * Determine whether a grammar is equal to this grammar.  For two
     * grammars to be equal, they must have identical attributes.
     * 
     * @param object the object to evaluate against
     * @return <code>true</code> if the two grammars are equal,
     * <code>false</code> otherwise
     */
    public boolean equals(Object object) {
	if (this == object) {
	    return true;
	} else if (object instanceof Grammar) {
	    Grammar g = (Grammar)object;
	    // Only the locale is compared here, with null matching null; subclasses that add state
	    // override this and hashCode.
	    return locale == null ? g.locale == null : locale.equals(g.locale);
	} else {
	    return false;
	}
    }

    /**
     * Computes this grammar's hash code.
     * 
     * @return the hash code
     */
    public int hashCode() {
	return (locale == null) ? 0 : locale.hashCode();
    }

    /**
     * Associate a locale with this grammar.
     *
     * <p><b>Note</b>: some grammars do not support locales.
     * 
     * @param locale the locale
     */
    public void setLocale(Locale locale) {
	this.locale = locale;
    }

    /**
     * Return the locale associated with this grammar.
     *
     * <p>If no locale is associated with this grammar, then <code>null</code> is returned.
     *
     * @return the locale
     */
    public Locale getLocale() {
	return locale;
    }

    //// Inherited Recognizable methods
    /**
     * {@inheritDoc}
     */
    public Grammar resolve(Class c, GrammarContext ctx) throws GrammarException {
	
	// The target must be a strict subclass of Grammar. Grammar itself is rejected as too general.
	if (c == null) {
	    throw new NullPointerException("invalid null class");
	} else if (Grammar.class == c) {
	    throw new IllegalArgumentException("must specify a type of grammar");
	} else if (!Grammar.class.isAssignableFrom(c)) {
	    throw new IllegalArgumentException("invalid grammar class: " + c);
	}

        // The locale is read once, so the same value decides both addOverride and removeOverride.
        Locale locale = getLocale();

        try {
            // If a locale is already associated with this grammar, then we
            // need to override the grammar context with this locale.
            if (locale != null) {
                ctx.addOverride(locale);
            }
            
            // The context gets the first chance. The manager is asked only when the context
            // returns null.
            Grammar g = ctx.resolve(this, c);

            if (g == null) {
                try {
                    g = getManager().resolve(this, c, ctx);
                } catch (IllegalStateException e) {
                    throw new UnsupportedGrammarException(getClass().getName(), e);
                }
            }
            
            // Whatever resolved the grammar, the result must be an instance of c or the call
            // fails.
            if (c.isInstance(g)) {
		return g;
	    } else {
		throw new UnsupportedGrammarException("invalid resolved grammar class: " + g.getClass());
	    }
	} finally {
            // Matches the addOverride above even when resolution throws, so overrides never
            // accumulate on the context.
            if (locale != null) {
                ctx.removeOverride();
            }
        }
    }

    /**
     * Returns the locale for this grammar.
     *
     * @return the associated locale; the empty string if no locale is defined
     */
    public String toString() {
        return (locale == null) ? "" : locale.toString();
    }
    
    /**
     * Reads version information and takes the appropriate action.
     */
    private void readObject(ObjectInputStream in) 
	throws IOException, ClassNotFoundException 
    {
	// The version int is read before any field. Unknown versions fail instead of being read as the
	// current layout.
	int v = in.readInt();

	if (v == getVersionID()) {
	    readObjectCurrentVersion(in);
	} else {
	    readObjectIncompatibleVersion(v, in);
	}
    }
    
    /**
     * Writes the default serializable fields to the stream.
     */
    private void writeObject(ObjectOutputStream out) 
	throws IOException 
    {
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
	throws IOException, ClassNotFoundException 
    {
	// Reads must follow the same order as writeObjectCurrentVersion.
	locale = (Locale)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException 
    {
	out.writeObject(locale);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
	throws IOException, ClassNotFoundException {

	throw new IOException("unsupported version format: " + version);
    }
}
