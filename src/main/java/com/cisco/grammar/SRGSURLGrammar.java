package com.cisco.grammar;

import com.cisco.net.CrtpURLConnection;
import com.cisco.text.LocaleFormat;
import com.cisco.util.SoftHashMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

/**
 * The class for encapsulating a standard <a
 * href="http://www.w3.org/TR/2004/REC-speech-grammar-20040316/"
 * target="_parent">SRGS</a> grammar specified by a more 
 * generic URL.  For instance, <code>URL</code> can
 * correspond to a <code>NameGrammar</code> object and hence
 * specified as a CRTP URL.
 */

public final class SRGSURLGrammar extends SRGSGrammar {
    /**
     * Fixed so streams stay readable across builds; the layout of this class's own data follows
     * CURRENT_VERSION.
     */
    static final long serialVersionUID = 7448864440811009132L;
    
    /**
     * Only version 1 is accepted. Any other number in the stream makes readObject throw
     * IOException.
     */
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() {return CURRENT_VERSION;}

    /**
     * Holds SRGSInfo keyed by "" for a null context or by the formatted locale list. Entries can
     * vanish under memory pressure, so a miss arrives at the manager as null.
     */
    private transient Map	cache = new SoftHashMap(12);

    
    /**
     * Always throws; construction must supply a URL.
     */
    SRGSURLGrammar () {
        throw new IllegalStateException ("invalid constructor");
    }

    /**
     * Constructs an <code>SRGSURLGrammar</code> object
     * with an opaque grammar object reference and a URL
     * <code>url</code> representing the standard SRGS
     * document.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param url the URL representing the standard SRGS
     *	document.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>url</code> is <code>null</code>.
     */
    
    public SRGSURLGrammar (
    	String 	ecma_var, 
    	URL 	url
    ) {
	this(ecma_var, url, (Locale)null);    	    
    } // SRGSURLGrammar

    /**
     * Constructs an <code>SRGSURLGrammar</code> object
     * with an opaque grammar object reference and a URL
     * <code>url</code> representing the standard SRGS
     * document.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param url the URL representing the standard SRGS
     *	document.
     *
     * @param locale the locale associated to the grammar.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>url</code> is <code>null</code>.
     */
    
    public SRGSURLGrammar (
    	String 	ecma_var, 
    	URL 	url,
    	Locale	locale
    ) {
	// The URL goes through setURL so its null check and cache clearing apply. Field initializers
	// have already run after super returns, so cache is non-null here.
	super(ecma_var, locale);
	
	if (url == null)
	    throw new NullPointerException("invalid null url");
	    
	this.setURL(url);
    } // SRGSURLGrammar


    Grammar resolve0 (GrammarContext context) 
    throws GrammarException {
    	URL url = getURL();
		
	// Only crtp URLs are followed further; any other URL resolves to this grammar as is.
	if (url.getProtocol().equalsIgnoreCase("crtp")) {
	    CrtpURLConnection connection = null;
	    
	    try {
	        // The cast depends on the crtp handler returning a CrtpURLConnection.
	        connection = (CrtpURLConnection)(getURL().openConnection());
	    } catch (IOException ex) {
    	        throw new GrammarException(
		    "error opening CRTP URL connection",
		    ex
		);
	    } // try
	    
	    connection.setRequestContext(context);
	    
	    // Asks for either SRGS XML or a URI list.
	    connection.setRequestProperty(
        	"accept", "application/srgs+xml,text/uri-list"
	    );
	    
	    NameGrammar grammar = (NameGrammar)(connection.getNameObject());
	    
	    // The named grammar is resolved again, so a chain of references ends in an SRGS grammar or
	    // a GrammarException.
	    return grammar.resolve(SRGSGrammar.class, context);
	} // if	
	
	return this;
    } // resolve0

 
    SRGSInfo toSRGSInfo (GrammarContext context)
    throws GrammarException {
        String		locales;
    	Locale		overlocale;
    	SRGSInfo	info, oinfo;
	
	// The cached entry, possibly null, is handed to the manager. Only a different returned
	// instance is stored, so an unchanged result costs no cache write.
	if (context == null) {
	    info = (SRGSInfo)cache.get("");
	    oinfo = Grammar.getManager().toSRGS(this, info, null);
	    if (oinfo != info)
	    	cache.put("", oinfo);
	    return oinfo;
	}  // if	
	
	
	// The grammar's locale is pushed for this call only and popped in finally, even when
	// formatting or conversion throws.
	overlocale = getLocale();
	    
	try {	    
	    if (overlocale != null)
		context.addOverride(overlocale);

	    // The key is built after the override is pushed, so it reflects this grammar's locale as
	    // well as the caller's.
	    locales = LocaleFormat.formatHttpLocales(
	    	context.getLocales()
	    );
	
	    info = (SRGSInfo)cache.get(locales);
	    oinfo = Grammar.getManager().toSRGS(this, info, context);
	    if (oinfo != info)
	    	cache.put(locales, oinfo);
	} finally {
	    if (overlocale != null)
		context.removeOverride();	    
	} // try
	
	return oinfo;
    } // toSRGSInfo
    

    /**
     * Converts this grammar object into a standard SRGS
     * document, i.e. it returns the <i>DAG</i> for this object
     * as preferred by the locales contained in <code>context</code>.
     *
     * @param context if non-<code>null</code>, this argument
     *	may be used for deciding which portions of the grammar
     *	to prune based on "overriding" heuristics applied to
     *	the array of locales that it contains.  It can be ignored 
     *	for grammars that are truly locale independent.
     *
     * @exception GrammarException if no such <i>DAG</i> can be created.
     */

    public String toSRGS (GrammarContext context)
    throws GrammarException {
    	SRGSInfo	info;
	
	info = toSRGSInfo(context);
	
	return info.srgs;
    } // toSRGS

    /**
     * Sets the URL for this grammar.
     *
     * @exception NullPointerException if <code>url</code> is <code>null</code>.
     */

    public void setURL (URL url) {
	if (url == null)
	    throw new NullPointerException("invalid null url");
	    	
	super.setURL(url);
	// Cached results came from the previous URL. This also runs during construction, when the
	// cache is still empty.
	cache.clear();
    } // setURL

    /**
     * Compares this object with <code>object</code> to
     * ascertain equality.  The result is <code>true</code>
     * if and only if the argument is not <code>null</code> 
     * and represents an <code>SRGSURLGrammar</code> with
     * the same ecma variable and URL.
     *
     * @param object non-<code>null</code> reference to another object.
     *
     * @return <code>true</code> if and only if the objects
     *	are equal as described.
     */

    public boolean equals (Object object) {
	if ((object instanceof SRGSURLGrammar) == false)
	    return false;

	// SRGSGrammar.equals already compares ecma_var and the URL string.
	return super.equals(object);
    } // equals

    /**
     * Returns the hash code associated to this object as 
     * specified by the <i>Java</i> language specification.
     */

    public int hashCode () {
    	int	sh = super.hashCode();

	return sh ^ getURL().toString().hashCode();
    } // hashCode

    /** 
     * Returns a string describing this grammar object.
     * The exact format of the string is for information purposes
     * and is subject to modification without notice.
     */

    public String toString () {
	return "SRGS[" + "ecma_var=" + getEcmaVariable() + ",URL=" + getURL() + "]";
    } // toString
    

    private void readObject (
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {        
        int	v;
        
	// Retrieve version number of object to be deserialized
	v = in.readInt();

	// Handle version
	if (v == getVersionID()) 
	    readObjectCurrentVersion(in);
	else
	    readObjectIncompatibleVersion(v, in);
    } // readObject


    private void writeObject (
        ObjectOutputStream in
    ) throws IOException {  
        // Write current version number to object
    	in.writeInt(getVersionID());
	    
	// Handle current version
	writeObjectCurrentVersion(in);
    } // writeObject


    private void readObjectCurrentVersion (
    	ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
	// Transient initializers do not run on deserialization. Without this line the cache would be
	// null. The URL itself is restored by SRGSGrammar.
	cache = new SoftHashMap(12);
    } // readObjectCurrentVersion


    /**
     * Nothing beyond the version number is written; the cache is rebuilt empty.
     */
    private void writeObjectCurrentVersion (
    	ObjectOutputStream in
    ) throws IOException {
    } // writeObjectCurrentVersion


   private void readObjectIncompatibleVersion (
        int v, 
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
        throw new IOException(
            "unsupported version format: " + v
        ); 
    } // readObjectIncompatibleVersion

    
    
    
   /*-----------------------INNER CLASSES-----------------------*/

    public static class SRGSInfo {

        private SRGSInfo() {
	    throw new IllegalStateException ("invalid constructor");
	} // SRGSInfo
    	
	/**
	 * srgs must be non-null.
	 */
	public SRGSInfo (String srgs, long lastModified) {
	    if (srgs == null)
	    	throw new NullPointerException("invalid null srgs");
	    	
	    this.srgs = srgs;
	    this.lastModified = lastModified;
	} // SRGSInfo
		
	public final String  	srgs;
	public final long	lastModified;	    
    }// SRGSInfo    

} // SRGSURLGrammar
