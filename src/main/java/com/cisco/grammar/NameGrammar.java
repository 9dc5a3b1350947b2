/*
 * Describes a grammar by name, locales, optional compound indexes and replacement arguments, and
 * turns that description into a resolved Grammar or a Document. The static factory builds a user
 * or system grammar from a connection's URL and request header. Both resolve and the getDocument
 * methods push this grammar's locales onto the GrammarContext as overrides before delegating to
 * the context or the grammar manager. They pop the same number of overrides in a finally block, so
 * the context is left as it was even when delegation throws. Equality, hashing and serialization
 * all cover the same four fields: name, locales, args and indexes.
 */
package com.cisco.grammar;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;
import com.cisco.net.CrtpURLConnection;
import com.cisco.text.LocaleFormat;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
Name grammars.
*/
public abstract class NameGrammar implements Recognizable, Serializable {

    static final long serialVersionUID = 7876660326887592441L;
    static private final int CURRENT_VERSION = 3;

    /**
     Return class version id for serialization.
    */
    static private int getVersionID() { return 3; }

    static public final String DEFAULT_SLOT = "tag";
    static public final String DEFAULT_ECMA_VAR = "tag";

    /**
     * Maps the URL host to a repository and the URL path to the grammar name. Any host other than
     * the two known repository names throws MalformedURLException.
     */
    static public NameGrammar create(CrtpURLConnection conn) throws MalformedURLException {
	if (conn == null)
	    throw new NullPointerException("invalid null connection");

	// The URL authority is parsed as a locale list alongside the accept-language request header;
	// either may yield null.
	URL url = conn.getURL();
	String repos = url.getHost();
	String filename = url.getPath();
	Locale[] languages = LocaleFormat.parseHttpLocales(url.getAuthority());
	Locale[] accept_languages = LocaleFormat.parseHttpLocales(conn.getRequestProperty("accept-language"));
	Locale[] locales = null;

	// URL locales come first, followed by header locales. For example, [fr] from the URL and [en,
	// de] from the header give [fr, en, de]; if only one list exists it is used as is.
	if (languages == null)
	    locales = accept_languages;
	else if (accept_languages == null)
	    locales = languages;
	else {
	    // NOTE: append the accept language list
	    locales = new Locale[languages.length + accept_languages.length];
	    System.arraycopy(languages, 0, locales, 0, languages.length);
	    System.arraycopy(accept_languages, 0, locales, languages.length, accept_languages.length);
	}

	int indexes[] = null;
	// The whole query is decoded before it is split on '&' and ',', so an encoded separator also
	// acts as one. Pairs with no '=' are skipped, and a later index pair replaces an earlier one.
	String query = url.getQuery();
	if (query != null) {
	    // parse query into pairs
	    query = URLDecoder.decode(query);
	    StringTokenizer parser = new StringTokenizer(query, "&");
	    while (parser.hasMoreTokens()) {
		String token = parser.nextToken();
		int i = token.indexOf('=');
		if (i < 0)
		    continue;
		String key = token.substring(0, i);
		if ("index".equals(key)) {
		    // parse indexes
		    StringTokenizer iparser = new StringTokenizer(token.substring(i + 1), ",");
		    // The array is sized from the comma-separated count, so "index=1,2" gives [1, 2]. An
		    // entry below -1 or one that is not numeric becomes a MalformedURLException.
		    indexes = new int[iparser.countTokens()];
		    i = 0;
		    while (iparser.hasMoreTokens()) {
			String itoken = iparser.nextToken();
			try {
			    indexes[i] = Integer.parseInt(itoken);
			    if (indexes[i] < -1)
				throw new MalformedURLException("invalid compound grammar index: " + indexes[i]);

			} catch (NumberFormatException e) {
			    throw new MalformedURLException("invalid compound grammar index: " +
							    itoken + "; " + e.getMessage());
			}
			++i;
		    }
		}
	    }
	}

	NameGrammar g = null;

	if ("Grammars".equals(repos))
	    g = new UserGrammar(filename);

	else if ("SGrammars".equals(repos))
	    g = new SystemGrammar(filename);

	else
	    throw new MalformedURLException("unknown grammar repository: " + repos);

	// setLocales turns an empty merged array into null, and setIndexes does the same for an empty
	// index array.
	g.setLocales(locales);
	g.setIndexes(indexes);

	return g;
    }

    /**
     * Replacement arguments are null when unset. Indexes are null when no compound index is
     * chosen, and locales are null when no locale override applies.
     */
    private List args = null;
    private String name;
    private int indexes[] = null;
    private Locale[] locales;

    NameGrammar() {
	name = null;
	locales = null;
    }

    /**
     * A null locale leaves locales null; otherwise it becomes a one-element array.
     */
    NameGrammar(String name, Locale locale) {
	this.name = name;
	if (locale != null) this.locales = new Locale[] {locale};
	else this.locales = null;
    }

    /**
     * Stores the caller's array itself, not a copy; null or empty clears the locales.
     */
    void setLocales(Locale[] locales) {
	if (locales == null || locales.length <= 0)
	    this.locales = null;
	else
	    this.locales = locales;
    }

    /**
     Return an argument at the given index

     @param index the zero based argument position
     @exception IndexOutOfBoundsException
    */
    public Object getArgs(int index) {
	// With no arguments set, any index throws; otherwise List.get applies its own bounds check.
	if (args == null) {
	    throw new IndexOutOfBoundsException("no values defined");
	}
	return args.get(index);
    }

    /**
     Return the argument list
    */
    public Object[] getArgs() {
	// Returns a fresh array each call, or null when no arguments are set.
	return (args != null) ? args.toArray() : null;
    }

    /**
     Set values for this grammar.

     @param args replacement arguments
    */
    public void setArgs(Object args[]) {
	setArgs(args, 0);
    }

    /**
     Set values for this grammar at the given offset.

     @param args replacement arguments
     @param offset the starting argument position
    */
    public void setArgs(Object args[], int offset) {
	// A null array or an offset at or past its end clears the arguments.
	if (args == null || offset >= args.length) {
	    this.args = null;
	    return;
	}

	// A negative offset is treated as zero. For example, args [a, b, c] with offset 1 keep [b, c].
	if (offset < 0) offset = 0;

	ArrayList l = new ArrayList(args.length - offset);
	for (int i = offset; i < args.length; ++i)
	    l.add(args[i]);

	this.args = l;
    }

    /**
     Set the indexes for this grammar.
     @param indexes the new indexes
    */
    public void setIndexes(int indexes[]) {
	// Every entry must be -1 or more; a valid array is stored by reference, while null or empty
	// clears the indexes.
	if (indexes != null && indexes.length > 0) {
	    for (int i = 0; i < indexes.length; ++i)
		if (indexes[i] < -1)
		    throw new IllegalArgumentException("invalid compound grammar index: " + indexes[i]);
	    this.indexes = indexes;
	} else
	    this.indexes = null;
    }

    /**
     Set the index for this grammar.
     @param index the new index
    */
    public void setIndex(int index) {
	// Here -1 means "no index" and clears the array, while 0 or more becomes a single-element
	// array.
	if (index < -1)
	    throw new IllegalArgumentException("invalid compound grammar index: " + index);
	else if (index == -1)
	    this.indexes = null;
	else
	    this.indexes = new int[] { index };
    }

    /**
     Add an index to this grammar.
     @param i the new index to add
    */
    public void addIndex(int i) {
	// Unlike setIndex, -1 is rejected here. Appending copies into a longer array, so [2] plus 5
	// gives [2, 5].
	if (i < 0)
	    throw new IllegalArgumentException("invalid compound grammar index: " + i);
	else if (this.indexes == null)
	    this.indexes = new int[] { i };
	else {
	    int indexes[] = new int[this.indexes.length + 1];
	    System.arraycopy(this.indexes, 0, indexes, 0, this.indexes.length);
	    indexes[this.indexes.length] = i;
	    this.indexes = indexes;
	}
    }

    int[] getIndexes() {
	return indexes;
    }

    /**
     Return the index for this grammar.
     @return the index
    */
    public int getIndex() {
	// Only the first index is reported; with none set, the result is -1.
	return (indexes==null) ? -1 : indexes[0];
    }

    /**
     Return equality.

     @param object the object
    */
    public boolean equals(Object object) {
	if (this == object) return true;

	if (object instanceof NameGrammar) {
	    NameGrammar wp = (NameGrammar)object;

	    // check name
	    String name = this.name;
	    String wpname = wp.name;
	    // Names and argument lists are compared null-safely; indexes and locales are compared
	    // element by element, so order matters.
	    if (name != null ? !name.equals(wpname) : wpname != null) return false;

	    // check args
	    List args = this.args;
	    List wpargs = wp.args;
	    if (args != null ? !args.equals(wpargs) : wpargs != null) return false;

            // check indexes
            if (!Arrays.equals(indexes, wp.indexes)) return false;

            return Arrays.equals(locales, wp.locales);
	}

	return false;
    }

    /**
     Return hash code.
    */
    public int hashCode() {
	// XORs the hashes of name, args, each locale and each index value, matching the fields that
	// equals compares.
	String name = this.name;
	List args = this.args;
	int sh = name == null ? 0 : name.hashCode();
	if (args != null) sh ^= args.hashCode();
	Locale[] locales = this.locales;
	if (locales != null) {
	    for (int i=0; i<locales.length; ++i)
		sh ^= locales[i].hashCode();
	}
	if (indexes != null) {
	    for (int i=0; i<indexes.length; ++i)
		sh ^= indexes[i];
	}
	return sh;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public void setLocale(Locale locale) {
	if (locale != null) this.locales = new Locale[] {locale};
	else this.locales = null;
    }

    public Locale getLocale() {
	return (locales != null) ? locales[0] : null;
    }

    public final Grammar resolve(Class clazz, GrammarContext context) throws GrammarException {
        // The field is copied to a local so that the number of overrides removed in finally
        // matches the number added.
        Locale[] locales = this.locales;
        try {
            // add all of the overrides
            if (locales != null) {
                // Locales are added last to first, so the first locale is the last override
                // pushed.
                for (int i = locales.length - 1; i >= 0; --i)
                    context.addOverride(locales[i]);
            }
            
            // resolve the grammar
            Grammar grammar = context.resolve(this, clazz);
            // The context is asked first; the grammar manager is the fallback when the context has
            // no match.
            if (grammar == null) {
                try {
                    grammar = Grammar.getManager().resolve(this, clazz, context);
                
                } catch (IllegalStateException e) {
                    // An IllegalStateException from the manager is reported as an unsupported
                    // grammar naming this subclass.
                    throw new UnsupportedGrammarException(getClass().getName(), e);
                }
            }
            
            // The result must be an instance of the requested class, whichever source produced it.
            if (!clazz.isInstance(grammar))
                throw new UnsupportedGrammarException("invalid resolved grammar class: " + grammar.getClass());
            
            return grammar;
            
        } finally {
            // remove all of the overrides
            if (locales != null) {
                for (int i = locales.length - 1; i >= 0; --i)
                    context.removeOverride();
            }
        }
    }
    
    // document methods

    public final Document getDocument(GrammarContext context) throws GrammarException, DocumentIOException {
	// Delegates with a null accept string.
	return getDocument(context, (String)null);
    }

    public final Document getDocument(GrammarContext context, Class clazz)
	throws GrammarException, DocumentIOException {
	// check input
	if (clazz == null)
	    throw new NullPointerException("invalid null class");

	// The class must be a strict subtype of Grammar; Grammar itself or an unrelated class is
	// rejected before any override is pushed.
	if (Grammar.class == clazz)
	    throw new IllegalArgumentException("must specify a type of grammar");

	else if (!Grammar.class.isAssignableFrom(clazz))
	    throw new IllegalArgumentException("invalid grammar class: " + clazz);

	Locale[] locales = this.locales;
	// A null context falls back to the manager's default context, and overrides are pushed onto
	// that context.
	if (context == null)
	    context = Grammar.getManager().getDefaultContext();

	try {
	    if (locales != null) {
		for (int i = locales.length - 1; i >= 0; --i)
		    context.addOverride(locales[i]);
	    }

	    return Grammar.getManager().getDocumentFor(this, context, clazz);

	} finally {
	    if (locales != null) {
		for (int i = locales.length - 1; i >= 0; --i)
		    context.removeOverride();
	    }
	}
    }

    public final Document getDocument(GrammarContext context, String accept)
	throws GrammarException, DocumentIOException {
	Locale[] locales = this.locales;
	if (context == null)
	    context = Grammar.getManager().getDefaultContext();

	try {
	    if (locales != null) {
		for (int i = locales.length - 1; i >= 0; --i)
		    context.addOverride(locales[i]);
	    }

	    return Grammar.getManager().getDocumentFor(this, context, accept);

	} finally {
	    if (locales != null) {
		for (int i = locales.length - 1; i >= 0; --i)
		    context.removeOverride();
	    }
	}
    }

    /**
     Return this grammar name.
     @return the grammar name
    */
    public String toString() {
	// Drops everything up to the last platform separator and appends each index in brackets. For
	// example, "dir/names" with indexes [0, 2] gives "names[0][2]" where the separator is '/'.
	String name = this.name;
	int i = name.lastIndexOf(File.separatorChar);
	if (i == -1) i = 0;
	else ++i;
	if (indexes == null)
	    return name.substring(i);
	else {
	    StringBuffer buf = new StringBuffer(name.substring(i));
	    for (i=0; i<indexes.length; ++i)
		buf.append('[').append(indexes[i]).append(']');
	    return buf.toString();
	}
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if(v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Writes the version number first, then name, locales, args and indexes in the same order that
     * readObjectCurrentVersion reads them.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        this.name = (String)in.readObject();
        this.locales = (Locale[])in.readObject();
        this.args = (List)in.readObject();
        this.indexes = (int[])in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(this.name);
        out.writeObject(this.locales);
        out.writeObject(this.args);
        out.writeObject(this.indexes);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
        // Version 1 stored one Locale, which is wrapped into an array here. Versions 1 and 2
        // carried no args or indexes, so both are reset to null.
        case 1:
            name = (String)in.readObject();
            // read locale and convert to array
            Locale locale = (Locale)in.readObject();
            if (locale != null) locales = new Locale[] {locale};
            else locales = null;
            args = null;
            indexes = null;
            break;
        case 2:
            name = (String)in.readObject();
            locales = (Locale[])in.readObject();
            args = null;
            indexes = null;
            break;
        default:
            throw new IOException("unsupported version format: " + version);
        }
    }
}
