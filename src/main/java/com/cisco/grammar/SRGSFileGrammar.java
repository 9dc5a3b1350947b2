package com.cisco.grammar;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Locale;

/**
 * The class to encapsulate a standard <a
 * href="http://www.w3.org/TR/2004/REC-speech-grammar-20040316/"
 * target="_parent">SRGS</a> document contained in a file.
 */

public final class SRGSFileGrammar extends SRGSGrammar {
    /**
     * Fixed so streams stay readable across builds; the layout of this class's own data follows
     * CURRENT_VERSION.
     */
    static final long serialVersionUID = 2788301010101111112L;
    
    /**
     * Only version 1 is accepted. Any other number in the stream makes readObject throw
     * IOException.
     */
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() {return CURRENT_VERSION;}

    /**
     * Serialized as a File, i.e. a pathname, not the file contents. After deserialization it names
     * whatever exists at that path.
     */
    private File file;
    
    /**
     * Always throws; construction must supply a non-null file.
     */
    SRGSFileGrammar () {
        throw new IllegalStateException ("invalid constructor");
    }

    /**
     * Constructs a <code>SRGSFileGrammar</code> object with
     * an opaque grammar object reference and the file containing
     * the SRGS grammar as set in <code>file</code>.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param file the pathname of the file containing the SRGS 
     *	grammar.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>file</code> is <code>null</code>.
     */
    
    public SRGSFileGrammar (String ecma_var, File file) {
	this(ecma_var, file, (URL)null, (Locale)null);
    } // SRGSFileGrammar

    /**
     * Constructs a <code>SRGSFileGrammar</code> object with
     * an opaque grammar object reference and the file containing
     * the SRGS grammar as set in <code>file</code> and a base
     * URL set in <code>url</code>.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param file the pathname of the file containing the SRGS 
     *	grammar.
     *
     * @param url the base URL for resolving external references.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>file</code> is <code>null</code>.
     */
    
    public SRGSFileGrammar (
    	String ecma_var, 
    	File file, 
    	URL url
    ) {
	this(ecma_var, file, url, (Locale)null);
    } // SRGSFileGrammar

    /**
     * Constructs a <code>SRGSFileGrammar</code> object with
     * an opaque grammar object reference and the file containing
     * the SRGS grammar as set in <code>file</code>.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param file the pathname of the file containing the SRGS 
     *	grammar.
     *
     * @param locale the locale associated to the grammar.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>file</code> is <code>null</code>.
     */
    
    public SRGSFileGrammar (
    	String ecma_var, 
    	File file, 
    	Locale locale
    ) {
	this(ecma_var, file, (URL)null, locale);
    } // SRGSFileGrammar

    /**
     * Constructs a <code>SRGSFileGrammar</code> object with
     * an opaque grammar object reference and the file containing
     * the SRGS grammar as set in <code>file</code> and a base
     * URL set in <code>url</code>.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param file the pathname of the file containing the SRGS 
     *	grammar.
     *
     * @param url the base URL for resolving external references.
     *
     * @param locale the locale associated to the grammar.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>file</code> is <code>null</code>.
     */
    
    public SRGSFileGrammar (
    	String ecma_var, 
    	File file, 
    	URL url,
    	Locale locale
    ) {
        // The superclass checks ecma_var before file is checked, so a null ecma_var is reported
        // first.
        super(ecma_var, url, locale);
	
	if (file == null)
	    throw new NullPointerException("invalid null file");
	
	this.file = file;
    } // SRGSFileGrammar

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
        Locale		overlocale;
    	String		srgs;
    	
    	// Nothing is cached in this class, so every call reaches the manager and no override is
    	// pushed for a null context.
    	if (context == null)
	    return Grammar.getManager().toSRGS(this, null);

	// The grammar's locale is pushed for this call only and popped in finally, even when
	// conversion throws.
	overlocale = getLocale();
	
	try {	
	    if (overlocale != null)
		context.addOverride(overlocale);

	    srgs = Grammar.getManager().toSRGS(this, context);
	} finally {
	    if (overlocale != null)
		context.removeOverride();
	} // try

	return srgs;
    } // toSRGS
       
    /**
     * Sets the file for this grammar.
     *
     * @exception NullPointerException if <code>file</code> is <code>null</code>.
     */

    public void setFile (File file) {
	if (file == null)
	    throw new NullPointerException("invalid null file");

	// No derived state is held, so changing the file needs no invalidation.
	this.file = file;
    } // setFile

    /**
     * Returns the file for this grammar.
     */

    public File getFile () {
	return file;
    } // getFile

    /**
     * Compares this object with <code>object</code> to
     * ascertain equality.  The result is <code>true</code>
     * if and only if the argument is not <code>null</code> 
     * and represents an <code>SRGSFileGrammar</code> with
     * the same ecma variable, URL and file.
     *
     * @param object non-<code>null</code> reference to another object.
     *
     * @return <code>true</code> if and only if the objects
     *	are equal as described.
     */

    public boolean equals (Object object) {
	// File.equals compares pathnames, not contents. For example, "a/../g.grxml" and "g.grxml" are
	// unequal even when they name the same file.
	if ((object instanceof SRGSFileGrammar) == false)
	    return false;

	if (super.equals(object))
	    return file.equals(((SRGSFileGrammar)object).file);
	
	return false;    	    
    } // equals

    /**
     * Returns the hash code associated to this object as 
     * specified by the <i>Java</i> language specification.
     */

    public int hashCode () {
    	int	sh = super.hashCode();

	// Uses the same pathname as equals, so equal objects hash alike.
	return sh ^ file.hashCode();
    } // hashCode

    /** 
     * Returns a string describing this grammar object.
     * The exact format of the string is for information purposes
     * and is subject to modification without notice.
     */

    public String toString () {
	return "SRGS[" + "ecma_var=" + getEcmaVariable() + ",file=" + file + ",base_url=" + getURL() + "]";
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
	// The ecma variable and URL were already restored by SRGSGrammar's readObject.
	file = (File)in.readObject();
    } // readObjectCurrentVersion


    private void writeObjectCurrentVersion (
    	ObjectOutputStream in
    ) throws IOException {
	in.writeObject(file);
    } // writeObjectCurrentVersion


    private void readObjectIncompatibleVersion (
        int v, 
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
        throw new IOException(
            "unsupported version format: " + v
        ); 
    } // readObjectIncompatibleVersion
   
} // SRGSFileGrammar
