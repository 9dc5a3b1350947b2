package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * The class to encapsulate a standard <a
 * href="http://www.w3.org/TR/2004/REC-speech-grammar-20040316/"
 * target="_parent">SRGS</a> grammar contained in a string.  
 * Any external references and special tags are left opaque
 * to this class.  The string contains an encoded XML or ABNF 
 * SRGS document.
 */

public final class SRGSTextGrammar extends SRGSGrammar {
    /**
     * Fixed so streams stay readable across builds; the layout of this class's own data follows
     * CURRENT_VERSION.
     */
    static final long serialVersionUID = -5526253732828928533L;
        
    /**
     * Only version 1 is accepted. Any other number in the stream makes readObject throw
     * IOException.
     */
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() {return CURRENT_VERSION;}

    /**
     * Never null after construction or setText; equals and hashCode use it without a check.
     */
    private String text;
    
    /**
     * Always throws; construction must supply text.
     */
    SRGSTextGrammar () {
        throw new IllegalStateException ("invalid constructor");
    }

    /**
     * Constructs a <code>SRGSTextGrammar</code> object with 
     * an opaque grammar object reference and a string containing 
     * the SRGS grammar.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param text encoded XML or ABNF standard SRGS document.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>text</code> is <code>null</code>.
     */
    
    public SRGSTextGrammar (String ecma_var, String text) {
	this(ecma_var, text, (URL)null, (Locale)null);
    } // SRGSTextGrammar

    /**
     * Constructs a <code>SRGSTextGrammar</code> object with 
     * an opaque grammar object reference, a string containing 
     * the SRGS grammar, and a base URL for resolving any
     * external references.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param text encoded XML or ABNF standard SRGS document.
     *
     * @param url the base URL for resolving external references.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>text</code> is <code>null</code>.
     */
    
    public SRGSTextGrammar (
    	String ecma_var, 
    	String text, 
    	URL url
    ) {
	this(ecma_var, text, url, (Locale)null);
    } // SRGSTextGrammar

    /**
     * Constructs a <code>SRGSTextGrammar</code> object with 
     * an opaque grammar object reference and a string containing 
     * the SRGS grammar.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param text encoded XML or ABNF standard SRGS document.
     *
     * @param locale the locale associated to the grammar.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>text</code> is <code>null</code>.
     */
    
    public SRGSTextGrammar (
    	String ecma_var, 
    	String text, 
    	Locale locale
    ) {
	this(ecma_var, text, (URL)null, locale);
    } // SRGSTextGrammar

    /**
     * Constructs a <code>SRGSTextGrammar</code> object with 
     * an opaque grammar object reference, a string containing 
     * the SRGS grammar, and a base URL for resolving any
     * external references.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param text encoded XML or ABNF standard SRGS document.
     *
     * @param url the base URL for resolving external references.
     *
     * @param locale the locale associated to the grammar.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>text</code> is <code>null</code>.
     */
    
    public SRGSTextGrammar (
    	String 	ecma_var, 
    	String 	text, 
    	URL 	url,
    	Locale 	locale
    ) {
	// The superclass checks ecma_var before text is checked, so a null ecma_var is reported first.
	super(ecma_var, url, locale);
	
	if (text == null)
	    throw new NullPointerException("invalid null text");

	this.text = text;
    } // SRGSTextGrammar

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
    	SRGSInfo	info;
    	
    	// Nothing is cached here, so every call reaches the manager, and a null context pushes no
    	// override.
    	if (context == null) {
	    info = Grammar.getManager().toSRGS(this, null);
	    return info.srgs;
	} // if
	
	// The grammar's locale is pushed for this call only and popped in finally, even when
	// conversion throws.
	overlocale = getLocale();
	
	try {	
	    if (overlocale != null)
		context.addOverride(overlocale);
		
	    info = Grammar.getManager().toSRGS(this, context);
	} finally {
	    if (overlocale != null)
		context.removeOverride();	    
	} // try

	// Reached only when conversion succeeded, so info is set.
	return info.srgs;
    } // toSRGS
      
    /**
     * Sets the text for this grammar.
     *
     * @exception NullPointerException if <code>text</code> is <code>null</code>.
     */

    public void setText (String text) {
	if (text == null)
	    throw new NullPointerException("invalid null text");

	// No derived state is held, so replacing the text needs no invalidation.
	this.text = text;
    } // setText

    /**
     * Returns the text for this grammar.
     */

    public String getText () {
	return text;
    } // getText

    /**
     * Compares this object with <code>object</code> to
     * ascertain equality.  The result is <code>true</code>
     * if and only if the argument is an <code>SRGSTextGrammar</code>
     * grammar object with the same ecma variable and URL
     * and represents the same text as this object.
     *
     * @param object non-<code>null</code> reference to another object.
     *
     * @return <code>true</code> if and only if the objects
     *	are equal as described.
     */

    public boolean equals (Object object) {
	if ((object instanceof SRGSTextGrammar) == false)
	    return false;

	// The strings are compared exactly. Two texts differing only in whitespace, such as "a b" and
	// "a  b", make the grammars unequal.
	if (super.equals(object)) 
	    return text.equals(((SRGSTextGrammar)object).text);

	return false;    	    
    } // equals

    /**
     * Returns the hash code associated to this object as 
     * specified by the <i>Java</i> language specification.
     */

    public int hashCode () {
    	int	sh = super.hashCode();

	// Uses the same text as equals, so equal objects hash alike.
	return sh ^ text.hashCode();
    } // hashCode

    /** 
     * Returns a string describing this grammar object.
     * The exact format of the string is for information purposes
     * and is subject to modification without notice.
     */

    public String toString () {
	return "SRGS[" + "ecma_var=" + getEcmaVariable() + ",text=" + text + ",base_url=" + getURL() + "]";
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
    	text = (String)in.readObject();
    } // readObjectCurrentVersion


    private void writeObjectCurrentVersion (
    	ObjectOutputStream in
    ) throws IOException {
	in.writeObject(text);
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

        /**
         * Always throws; callers must supply the text.
         */
        private SRGSInfo() {
	    throw new IllegalStateException ("invalid constructor");
	} // SRGSInfo
    	
	/**
	 * Leaves doc null.
	 */
	public SRGSInfo (String srgs, boolean isLocaleDependant) {
	    this(srgs, isLocaleDependant, null);
	} // SRGSInfo
	

	/**
	 * Unlike the other SRGSInfo classes, srgs is not checked for null, and doc may be null.
	 */
	public SRGSInfo (
	    String srgs, 
	    boolean isLocaleDependant,
	    Document doc
	) {
	    this.srgs = srgs;
	    this.isLocaleDependant = isLocaleDependant;
	    this.doc = doc;
	} // SRGSInfo
		
	public final String  	srgs;
	public final boolean	isLocaleDependant;
	public final Document	doc;
    } // SRGSTextGrammar.SRGSInfo

} // SRGSTextGrammar
