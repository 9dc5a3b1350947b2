package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * An ordered list of Recognizable sub-grammars with an optional locale. Resolution goes to the
 * context first and then to the grammar manager.
 */
public class CompoundGrammar 
    implements Recognizable, Compoundable, Serializable {

    static final long serialVersionUID = -2342342423423499944L;


    // -- version --

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
	return CURRENT_VERSION;
    }


    // -- public stuff --

    /**
     * the sub-grammars
     * @serial
     */
    private List grammars = new LinkedList();

    /**
     * Non-transient.
     *
     * @see #getLocale()
     * @serial
     */
    private Locale locale = null;

    public CompoundGrammar() {
    }


    public CompoundGrammar(Recognizable grammar) {
	add(grammar);
    }


    public CompoundGrammar(Locale locale) {
	this.locale = locale;
    }


    /**
     * Constructor
     */
    public CompoundGrammar(Recognizable grammar, Locale locale) {
	this(locale);
	add(grammar);
    }


    /**
     * Constructor
     */
    public CompoundGrammar(Recognizable[] grammars, Locale locale) {
	this(locale);
	if (grammars != null)
        {
            for (int i=0; i< grammars.length; i++)
            {
                Recognizable r = grammars[i];
                if (r != null)
                {
                    // Null array entries are skipped silently, unlike add, which throws.
                    this.grammars.add(r);
                }
            }
	}
    }


    /**
     * Constructor
     */
    public CompoundGrammar(Collection grammars, Locale locale) {
	this(locale);
	if (grammars != null)
        {
	    for (Iterator i=grammars.iterator();i.hasNext();) {
		Object o = i.next();
		// Elements that are not Recognizable, including null, are skipped.
		if (o instanceof Recognizable)
		    this.grammars.add(o);
	    }
	}
    }


    /**
     * Constructor
     */
    public CompoundGrammar(Iterator grammars, Locale locale) {
	this(locale);
	if (grammars != null)
        {
	    while (grammars.hasNext()) {
		Object o = grammars.next();
		// Same filtering as the Collection constructor. The iterator is consumed.
		if (o instanceof Recognizable)
		    this.grammars.add(o);
	    }
	}
    }


    public void setLocale(Locale locale)
    {
	this.locale = locale;
    }

    public Locale getLocale()
    {
	return locale;
    }

    /**
     * Resets all resettable sub-grammars.
     *
     * @param context the grammar context
     */
    public void reset(GrammarContext context)
        {
            for (Iterator i=grammars.iterator();i.hasNext();)
            {
                Object r = i.next();
                // Sub-grammars that are not Resettable are left untouched.
                if (r instanceof Resettable) ((Resettable)r).reset(context);
            }
        }

    /**
     * Appends grammar.
     *
     * @param grammar the next grammar to be appended
     * @throws NullPointerException if grammar is null
     */
    public void add(Recognizable grammar)
        {
            if (grammar == null)
            {
                throw new NullPointerException("invalid null grammar");
            }
            grammars.add(grammar);
        }

    /**
     * Returns grammars in this compound grammar
     *
     * @return the grammars in this concatenation
     */
    public Iterator grammars()
        {
            // This iterates the live list, so its remove changes this grammar.
            return grammars.iterator();
        }

    /**
     * Gets grammar.
     *
     * @param i sub-grammar position
     * @return the i-th sub-grammar
     * @throws IndexOutOfBoundsException if i is negative or
     * greater than or equal to the number of grammars
     */
    public Recognizable get(int i)
        {
            return (Recognizable)grammars.get(i);
        }

    /**
     * Removes i-th grammar.
     *
     * @param i the sub-grammar position
     * @throws IndexOutOfBoundsException if i is negative or
     * greater than or equal to the number of grammars
     */
    public void remove(int i)
        {
            grammars.remove(i);
        }


    /**
     * Clear rule grammar  to empty list of grammars
     *
     */
    public void clear()
        {
            grammars.clear();
        }


    /**
     * Returns number of grammars.
     *
     * @return the number of sub-grammars
     */
    public int size()
        {
            return grammars.size();
        }

    /**
     * Returns true if no grammars have been added.
     *
     * @return true is rule grammar has no added grammars, and false
     * otherwise
     */
    public boolean isEmpty()
        {
            return grammars.isEmpty();
        }
    
    /**
     * Returns true if given object equals this rule grammar.
     *
     * @return true if this object equal to the given object
     */
    public boolean equals(Object object)
        {
            if (this == object) return true;

            if (object instanceof CompoundGrammar)
            {
                CompoundGrammar cg = (CompoundGrammar)object;

                Locale locale = this.locale;
                Locale cglocale = cg.locale;

                // Equal only with the same locale (both null or equal) and equal sub-grammars in
                // the same order.
                return 
                    (locale == null ? cglocale == null : locale.equals(cglocale))
                    && grammars.equals(cg.grammars);
            }
            else
            {
                return false;
            }
        }


    /**
     * Returns hash code.
     *
     * @return a hash code value for this reference
     * @see #equals(Object)
     */
    public int hashCode()
        {
            int h = grammars.hashCode();
            Locale locale = this.locale;
            // A null locale contributes nothing, which stays consistent with equals.
            return (locale == null) ? h : locale.hashCode() ^ h;
        }

    /**
     * Returns string form of the compound grammar.
     *
     * @return brief description
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("C[");
        Iterator i = grammars();
        if (i.hasNext()) buf.append(i.next());
        while (i.hasNext()) buf.append(", ").append(i.next());
        buf.append(']');
        Locale locale = this.locale;
        if (locale != null) buf.append(':').append(locale.toString());
        return buf.toString();
    }

    /**
     * Final resolves derivations, including overrides for container's
     * locale and in turn the requested grammar class, and test against class.
     *
     * @param theclass the grammar class
     */
    public final Grammar resolve(Class theclass, GrammarContext context)
        throws GrammarException {
            Locale locale = getLocale();
            try
            {
                // The locale override is pushed before resolving so the context applies it. The
                // finally block pops only when it pushed, keeping the context balanced even when
                // resolution throws.
                if (locale != null) context.addOverride(locale);
                Grammar grammar = context.resolve(this, theclass);
                if (grammar == null) {
                    try
                    {
                        // Fallback when the context has no grammar for this object. An
                        // IllegalStateException from the manager is reported as
                        // UnsupportedGrammarException.
                        grammar = Grammar.getManager().resolve(this, theclass, context);
                    }
                    catch (IllegalStateException e)
                    {
                        throw new UnsupportedGrammarException(getClass().getName(), e);
                    }
                }
                // The result must be an instance of the requested class, whichever source produced
                // it.
                if (!theclass.isInstance(grammar))
                {
                    throw new 
                        UnsupportedGrammarException("invalid resolved grammar class: " +
                                                    grammar.getClass());
                }
                return grammar;
            }
            finally
            {
                if (locale != null) context.removeOverride();
            }
    }

    /**
     * Needed for serialization versioning, so that the super-class can
     * declare non-transient instance data without worrying about
     * subclassing.
     */
    private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
    {
	// The version int precedes the fields; only the current version is accepted.
	int v = in.readInt();
	if (v == getVersionID())
        {
	    readObjectCurrentVersion(in);
	}
	else
        {
	    readObjectIncompatibleVersion(v, in);
	}
    }


    /**
     * Needed for serialization versioning. @see #readObject.
     */
    private void writeObject(ObjectOutputStream out)
	throws IOException
    {
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }


    /**
     * Reads in the current version object to the Object Stream.
     *
     * @param in the stream being read from
     * @see #readObject(ObjectInputStream)
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
	throws IOException, ClassNotFoundException
    {
	// The read order must match writeObjectCurrentVersion: locale first, then the grammar list.
	locale = (Locale)in.readObject();
	grammars = (List)in.readObject();
    }


    /**
     * Writes in the current version object to the Object Stream.
     *
     * @param out the stream being written to
     * @see #writeObject(ObjectOutputStream)
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException
    {
	out.writeObject(locale);
	out.writeObject(grammars);
    }


    /**
     * Reads in the incompatible version object to the Object Stream.
     *
     * @param version the version
     * @param in the stream being read from
     * @see #readObject(ObjectInputStream)
     */
    private void readObjectIncompatibleVersion(int version,
					       ObjectInputStream in)
	throws IOException, ClassNotFoundException
    {
	throw new IOException("unsupported version format: " + version);
    }
    
}
