package com.cisco.grammar;

import com.cisco.util.FilterIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Grammar that supports locale-dependent grammars.
 */
public class LocaleGrammar implements Recognizable, Resettable, Serializable {
    /**
     * Kept fixed; the version int written first by writeObject decides whether a stream can be
     * read.
     */
    static final long serialVersionUID = 3615491004204457465L;

    /**
     * Written ahead of the map on every serialization. Any other value read back causes an
     * IOException.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }
    
    // Locale:Grammar Map
    protected Map grammars = new HashMap(10);

    /**
     * Iterate through all locales, looking for a match.  If no match
     * is found, check the default locale, defined by "".
     */
    private Recognizable getNextGrammar(Locale[] locales) {
	// Locales are tried in array order, each shortened at its last '_' until a key matches. For
	// example, [fr_CA, en] tries "fr_CA", "fr", "en", and then "".
	StringBuffer localeName = new StringBuffer();
	// A null entry in the array throws NullPointerException.
	for (int i = 0; i < locales.length; i++) {
	    Locale locale = locales[i];
	    localeName.setLength(0);
	    localeName.append(locale.toString());
	    while(true) {

		String key = localeName.toString();
		Recognizable g = get(key);
		if (g != null) {
		    return g;
		}
		
		int pos = key.lastIndexOf('_');
		// pos <= 0 stops both when there is no '_' and when the key starts with '_'. For example,
		// "_US" is tried as is and never shortened to "".
		if (pos <= 0) {
		    break;
		}
		
		localeName.setLength(pos);
	    }
	}

	// The default grammar is used only after every locale and every shortened form has failed. If
	// it is absent, the result is null.
	return get("");
    }

    /**
     * Add a grammar to this locale grammar.
     *
     * @param g the grammar to resolve
     * @param l the associated locale (cannot be <code>null</code>)
     */
    public void add(Recognizable g, Locale l) { add(g, l.toString()); }

    /**
     * Add a grammar to this locale grammar.
     *
     * <p>The default grammar is defined as "".
     *
     * @param g the grammar to resolve (cannot be <code>null</code>)
     * @param l the associated locale (cannot be <code>null</code>)
     */
    public void add(Recognizable g, String l) { grammars.put(l, g); }

    /**
     * Remove all grammars from this locale grammar.
     */
    public void clear() { grammars.clear(); }

    /**
     * Return the size of locales in this locale grammar.
     */
    public int size() { return grammars.size(); }

    /**
     * Determine if this LocaleGrammar is empty.
     */
    public boolean isEmpty() { return grammars.isEmpty(); }

    /**
     * Return all of the grammars in this locale grammar.
     */
    public Recognizable[] get() {
	Recognizable[] g = new Recognizable[grammars.size()];
	// Order follows the HashMap and is not specified.
	return (Recognizable [])grammars.values().toArray(g);
    }
	
    /**
     * Get the associated grammar.  
     * @param locale the locale (cannot be <code>null</code>)
     * @return the corresponding locale grammar; <code>null</code> if not found
     */
    public Recognizable get(Locale locale)
    {
	return get(locale.toString());
    }

    /**
     * Get the associated grammar for the given locale.  
     * @param locale the locale (cannot be <code>null</code>); 
     * the empty string is defined as the default
     * @return the corresponding locale grammar; <code>null</code> if not found
     */
    public Recognizable get(String locale)
    {
	return (Recognizable)grammars.get(locale);
    }

    /**
     * Remove a grammar from this locale grammar.
     * @param locale the locale
     */
    public void remove(Locale locale)
    {
	remove(locale.toString());
    }

    /**
     * Remove a grammar from this locale grammar.
     * @param locale the locale; the empty string is defined as default
     */
    public void remove(String locale)
    {
	grammars.remove(locale);
    }

    // Inherited Resettable methods
    /**
     * Reset all locale-specific dynamic grammars.
     */
    public void reset(GrammarContext ctx) 
    {
	// Only grammars that pass the Resettable filter are reset; other grammars in the map are
	// skipped.
	Iterator i = new FilterIterator(grammars.values().iterator(), Resettable.Filter.filter);
	while (i.hasNext()) {
	    Resettable r = (Resettable)i.next();
	    r.reset(ctx);
	}
    }	
    
    // Inherited Recognizable methods
    public Grammar resolve(Class c, GrammarContext ctx) throws GrammarException {

	// An empty locale array leaves only the default "" grammar as a candidate.
	Recognizable r = getNextGrammar(ctx.getLocales());

	if (r != null) {
	    return r.resolve(c, ctx);
	} else {
	    // The message names ctx.getLocale, although the search used ctx.getLocales.
	    throw new UndefinedGrammarException("no grammar defined for locale: " + ctx.getLocale());
	}
    }

    /**
     * Determine whether a grammar is equal to this grammar.  For two
     * grammars to be equal, they must have identical attributes.
     * 
     * @param o the object to evaluate against
     * @return <code>true</code> if the two grammars are equal,
     * <code>false</code> otherwise
     */
    public boolean equals(Object o) {
	if (this == o) {
	    return true;
	} else if (o instanceof LocaleGrammar) {
	    LocaleGrammar lp = (LocaleGrammar)o;
	    // Equality is map equality: the same locale keys, with grammars that are equal under their
	    // own equals. Insertion order does not matter.
	    return grammars.equals(lp.grammars);
	} else {
	    return false;
	}
    }

    /**
     * Computes this grammar's hash code.
     * 
     * @return the hash code
     */
    public int hashCode() { return grammars.hashCode(); }

    /**
     * Displays this grammar object.
     *
     * @return the grammar
     */
    public String toString() {
	Map.Entry e;
	StringBuffer buf = new StringBuffer("L[");

	// Entries print as grammar:locale in HashMap order; the default entry shows an empty locale
	// after the colon.
	Iterator i = grammars.entrySet().iterator();
	if (i.hasNext()) {
	    e = (Map.Entry)i.next();	
	    buf.append(e.getValue()).append(':').append(e.getKey());
	}

	while (i.hasNext()) {	    
	    e = (Map.Entry)i.next();	    
	    buf.append(" ,").append(e.getValue()).append(':').append(e.getKey());
	}
	
	buf.append(']');
	return buf.toString();
    }
    
    /**
     * Reads version information and takes the appropriate action.
     */
    private void readObject(ObjectInputStream in) 
	throws IOException, ClassNotFoundException 
    {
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
	// Replaces the whole map with the instance that was written, so the initial HashMap is
	// discarded.
	grammars = (Map)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException 
    {
	out.writeObject(grammars);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
	throws IOException, ClassNotFoundException {

	throw new IOException("unsupported version format: " + version);
    }
}
