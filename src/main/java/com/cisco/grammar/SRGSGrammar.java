package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Locale;

/**
 * The base internal class to encapsulate a standard <a
 * href="http://www.w3.org/TR/2004/REC-speech-grammar-20040316/"
 * target="_parent">SRGS</a> grammar. 
 */

public abstract class SRGSGrammar extends Grammar {
    /**
     * Fixed so streams stay readable across builds; the layout of this class's own data follows
     * CURRENT_VERSION.
     */
    static final long serialVersionUID = 3938376432323423423L;        

    /**
     * The mime type for the XML standard representation of an SRGS
     * grammar.
     */
    
    public static final String	MIME_XML = "application/srgs+xml";

    /**
     * The mime type for the ABNF standard representation of an SRGS
     * grammar.
     */
    
    public static final String	MIME_ABNF = "application/srgs";

    /**
     * Version 2 writes ecma_var and then url. Version 1 streams hold only ecma_var, and url reads
     * back as null.
     */
    private static final int CURRENT_VERSION = 2;
    private static int getVersionID() {return CURRENT_VERSION;}

    /**
     * Never null after construction or setEcmaVariable; equals and hashCode dereference it without
     * a check.
     */
    private String	ecma_var;
    /**
     * May be null here; SRGSURLGrammar requires it to be non-null.
     */
    private URL		url;
    
    /**
     * Always throws; subclasses must pass an ecma variable name.
     */
    SRGSGrammar () {
        throw new IllegalStateException ("invalid constructor");
    }

    /**
     * Constructs a <code>SRGSGrammar</code> object with an
     * opaque grammar object reference.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	is <code>null</code>.
     */
    
    SRGSGrammar (String ecma_var) {
	this(ecma_var, (URL)null, (Locale)null);
    } // SRGSGrammar

    /**
     * Constructs a <code>SRGSGrammar</code> object with an
     * opaque grammar object reference.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param locale the locale associated to the grammar.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	is <code>null</code>.
     */
    
    SRGSGrammar (String ecma_var, Locale locale) {
	this(ecma_var, (URL)null, locale);
    } // SRGSGrammar

    /**
     * Constructs a <code>SRGSGrammar</code> object with an
     * opaque grammar object reference and a base URL for
     * resolving external references, as set in <code>url</code>.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param url the base URL for resolving external references.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	is <code>null</code>.
     */
    
    SRGSGrammar (String ecma_var, URL url) {
	this(ecma_var, url, (Locale)null);
    } // SRGSGrammar

    /**
     * Constructs a <code>SRGSGrammar</code> object with an
     * opaque grammar object reference and a base URL for
     * resolving external references, as set in <code>url</code>.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param url the base URL for resolving external references.
     *
     * @param locale the locale associated to the grammar.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	is <code>null</code>.
     */
    
    SRGSGrammar (
    	String ecma_var, 
    	URL url, 
    	Locale locale
    ) {
	// Runs before the null check, so the locale is applied even when ecma_var is then rejected.
	super(locale);
	
	if (ecma_var == null)
	    throw new NullPointerException("invalid null ecma variable name");
	
	this.ecma_var = ecma_var;
	this.url = url;
    } // SRGSGrammar

    /**
     * Sets the ecma variable name.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	is <code>null</code>.
     */

    public void setEcmaVariable (String ecma_var) {
	if (ecma_var == null)
	    throw new NullPointerException("invalid null ecma variable name");

	this.ecma_var = ecma_var;
    } // setEcmaVariable

    /**
     * Returns the ecma variable name this grammar.
     */

    public final String getEcmaVariable () {
	return ecma_var;
    } // getEcmaVariable

    /**
     * Sets the URL for this grammar.
     */

    public void setURL (URL url) {
	// Null is accepted here. SRGSURLGrammar overrides this to reject null and clear its cache.
	this.url = url;
    } // setURL

    /**
     * Returns the URL this grammar.
     */

    public final URL getURL () {
	return url;
    } // getURL

    /**
     * Converts this grammar object into a standard SRGS
     * document, i.e. it returns the <i>DAG</i> for this object
     * as preferred by the languages contained in <code>context</code>.
     *
     * @param context if non-<code>null</code>, this argument
     *	may be used for deciding which portions of the grammar
     *	to prune based on "overriding" heuristics applied to
     *	the array of languages that it contains.  It can be ignored 
     *	for grammars that are truly language independent.
     *
     * @exception GrammarException if no such <i>DAG</i> can be created.
     */

    public abstract String toSRGS (GrammarContext context)
    throws GrammarException;

    /**
     * Resolves this grammar object into a particular grammar class.
     *
     * @param clazz the grammar class.
     * @param context if non-<code>null</code>, this argument
     *	may be used for deciding which portions of the grammar
     *	to prune based on "overriding" heuristics applied to
     *	the array of languages that it contains.  It can be ignored 
     *	for grammars that are truly language independent.
     *
     * @exception NullPointerException if <code>clazz</code>
     *	is <code>null</code>.
     * 
     * @exception GrammarException if this object cannot be
     *	resolved to a grammar object of the specified class.
     */

    public final Grammar resolve (
    	Class clazz,
    	GrammarContext context
    ) throws GrammarException {
    	if (clazz == null)
	    throw new NullPointerException("invalid null grammar class");
			
	// Any request for SRGSGrammar or one of its subclasses is answered with an SRGS grammar when
	// that grammar is an instance of clazz.
	if (SRGSGrammar.class.isAssignableFrom(clazz)) {
	    // A URL grammar is resolved first, so a crtp URL is followed to the grammar it names.
	    if (this instanceof SRGSURLGrammar) {
	        Grammar resolved = ((SRGSURLGrammar)this).resolve0(context);
	        if (clazz.isInstance(resolved))
	            return resolved;
	    } else if (clazz.isInstance(this))
	        return this;
	} // if
	
	// Anything not matched above is left to the base class.
	return super.resolve(clazz, context);
    } // resolve

    /**
     * Compares this object with <code>object</code> to
     * ascertain equality.  The result is <code>true</code>
     * if and only if the argument is not <code>null</code> 
     * and represents an <code>SRGSGrammar</code> and has
     * the same ecma variable and URL.
     *
     * @param object non-<code>null</code> reference to another object.
     *
     * @return <code>true</code> if and only if the objects
     *	are equal as described.
     */

    public boolean equals (Object object) {
        // The field is read once so both null tests and the comparison use the same value.
        URL	thisURL = url;
    	    	
	if ((object instanceof SRGSGrammar) == false)
	    return false;
	    
	if (super.equals(object)) {
	    SRGSGrammar	grammar = (SRGSGrammar)object;
	    URL		objectURL = grammar.url;
	    
	    if (ecma_var.equals(grammar.ecma_var) == true) {
	        return thisURL == null ? objectURL == null : objectURL != null && thisURL.toString().equals(objectURL.toString());
	    } // if
	} // if
	
	return false;    	    
    } // equals

    /**
     * Returns the hash code associated to this object as 
     * specified by the <i>Java</i> language specification.
     */

    public int hashCode () {
        URL	localURL = url;
        int	sh = super.hashCode();
	
	sh ^= ecma_var.hashCode();
	
    	// Uses the same string form as equals, so equal objects hash alike.
    	return localURL == null ? sh : (sh ^ localURL.toString().hashCode());
    } // hashCode
       
          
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
    	// Reads ecma_var and then url, the order writeObjectCurrentVersion uses.
    	ecma_var = (String)in.readObject();
    	url = (URL)in.readObject();
    } // readObjectCurrentVersion


    private void readObjectVersionOne (
    	ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
    	ecma_var = (String)in.readObject();
    	// Version 1 streams carried no URL.
    	url = null;
    } // readObjectVersionOne


    private void writeObjectCurrentVersion (
    	ObjectOutputStream in
    ) throws IOException {
    	in.writeObject(ecma_var);
    	in.writeObject(url);
    } // writeObjectCurrentVersion


   private void readObjectIncompatibleVersion (
        int v, 
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
        switch (v) {
	case 1:
	    readObjectVersionOne(in);
	    break;
	    
	default:	
	    throw new IOException(
		"unsupported version format: " + v
	    ); 
	} // switch
    } // readObjectIncompatibleVersion

} // SRGSGrammar
