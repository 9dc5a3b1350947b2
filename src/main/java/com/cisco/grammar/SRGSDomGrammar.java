package com.cisco.grammar;

import com.cisco.text.LocaleFormat;
import com.cisco.util.SoftHashMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The class to encapsulate a standard <a
 * href="http://www.w3.org/TR/2004/REC-speech-grammar-20040316/"
 * target="_parent">SRGS</a> Document Object Model tree
 * (DOM) (<code>grammar</code> element) that is the root element
 * of a standard SRGS document.
 */

public final class SRGSDomGrammar extends SRGSGrammar {
    /**
     * Fixed so streams stay readable across builds; the layout of this class's own data is tracked
     * separately by CURRENT_VERSION.
     */
    static final long serialVersionUID = 4207111682611152772L;

    /**
     * Version 2 writes a flag followed by the SRGS text. Version 1 streams hold only the text and
     * are still accepted by readObjectIncompatibleVersion.
     */
    private static final int CURRENT_VERSION = 2;
    private static int getVersionID() {return CURRENT_VERSION;}

    /**
     * Not serialized directly; readObjectCurrentVersion rebuilds the tree from the SRGS text in
     * the stream.
     */
    private transient Document dom;
    
    /**
     * Entries can vanish under memory pressure, so every lookup must tolerate a miss and
     * regenerate. Key "" holds the result for a null context.
     */
    private transient Map	cache = new SoftHashMap(12);
    	// map contains String objects keyed by the HTTP locale string

    private transient String	srgs = null;
    
    /**
     * Always throws. Instances must come from the public constructors, which validate the root
     * element.
     */
    SRGSDomGrammar () {
        throw new IllegalStateException ("invalid constructor");
    }

    /**
     * Constructs a <code>SRGSDomGrammar</code> object with an
     * opaque grammar object reference, the DOM <code>document</code>
     * tree, and the <code>grammar</code> element being the root.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param dom the DOM <code>document</code> tree for the standard
     *	SRGS document, which the <code>grammar</code> element 
     *	being the root.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>dom</code> is <code>null</code>.
     *
     * @exception GrammarException if <code>dom</code> does not 
     *	point to a standard SRGS grammar document.
     */
    
    public SRGSDomGrammar (String ecma_var, Document dom)
    throws GrammarException {
	this(ecma_var, dom, (URL)null, (Locale)null);
    } // SRGSDomGrammar

    /**
     * Constructs a <code>SRGSDomGrammar</code> object with an
     * opaque grammar object reference, the DOM <code>document</code>
     * tree, and the <code>grammar</code> element being the root.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param dom the DOM <code>document</code> tree for the standard
     *	SRGS document, which the <code>grammar</code> element 
     *	being the root.
     *
     * @param url the base URL for referring to external
     *	SRGS grammars.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>dom</code> is <code>null</code>.
     *
     * @exception GrammarException if <code>dom</code> does not 
     * 	point to a standard SRGS grammar document.
     */
    
    public SRGSDomGrammar (String ecma_var, Document dom, URL url) 
    throws GrammarException {
	this(ecma_var, dom, url, (Locale)null);
    } // SRGSDomGrammar

    /**
     * Constructs a <code>SRGSDomGrammar</code> object with an
     * opaque grammar object reference, the DOM <code>document</code>
     * tree, and the <code>grammar</code> element being the root.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param dom the DOM <code>document</code> tree for the standard
     *	SRGS document, which the <code>grammar</code> element 
     *	being the root.
     *
     * @param locale the locale associated to the grammar.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>dom</code> is <code>null</code>.
     *
     * @exception GrammarException if <code>dom</code> does not 
     * 	point to a standard SRGS grammar document.
     */
    
    public SRGSDomGrammar (String ecma_var, Document dom, Locale locale) 
    throws GrammarException {
	this(ecma_var, dom, (URL)null, locale);
    } // SRGSDomGrammar

    /**
     * Constructs a <code>SRGSDomGrammar</code> object with an
     * opaque grammar object reference, the DOM <code>document</code>
     * tree, and the <code>grammar</code> element being the root.
     *
     * @param ecma_var the ecma variable name that refers to the
     *	SRGS grammar.
     *
     * @param dom the DOM <code>document</code> tree for the standard
     *	SRGS document, which the <code>grammar</code> element 
     *	being the root.
     *
     * @param url the base URL for referring to external
     *	SRGS grammars.
     *
     * @param locale the locale associated to the grammar.
     *
     * @exception NullPointerException if <code>ecma_var</code>
     * 	or <code>dom</code> is <code>null</code>.
     *
     * @exception GrammarException if <code>dom</code> points 
     *	to an invalid standard SRGS grammar document.
     */
    
    public SRGSDomGrammar (
    	String 	ecma_var, 
    	Document dom, 
    	URL 	url,
    	Locale 	locale
    ) throws GrammarException {
	// The superclass rejects a null ecma_var first, so a null ecma_var is reported before a null
	// dom.
	super(ecma_var, url, locale);
	
	if (dom == null)
	    throw new NullPointerException("invalid null dome tree");

	Element	rootElement;

	// A document without a root element yields null here, and the next line then throws
	// NullPointerException, not GrammarException.
	rootElement = dom.getDocumentElement();
	// The node name is compared case-insensitively and includes any prefix. For example, "Grammar"
	// passes but "srgs:grammar" is rejected.
	if (rootElement.getNodeName().equalsIgnoreCase("grammar") 
	    == false)
	    throw new GrammarException(
	    	"root element of SRGS grammar must be <grammar>"
	    );
	
	// Assigned only after validation, so a rejected document leaves the object without a tree.
	this.dom = dom;
    } // SRGSDomGrammar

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
    	String	srgs, locales;
    	Locale	overlocale;
    	SRGSInfo info;

	// Non-null only after the manager reported the output as not locale dependent. That single
	// text then serves every context, and no override is pushed.
	if ((srgs = this.srgs) != null)
	    return srgs;

	if (context == null) {
	    if ((srgs = (String)cache.get("")) == null) {
		info = Grammar.getManager().toSRGS(this, null);
		srgs = info.srgs;
		// A locale-independent result is promoted to the field, and the per-locale entries become
		// redundant, so they are dropped.
		if (info.isLocalDependant == false) {
		    this.srgs = srgs;
		    cache.clear();
		} else
		    cache.put("", srgs);
	    } // if
	    return srgs;
	} // if

	// The grammar's own locale is pushed as an override for this call only. The finally block pops
	// it, even when conversion or formatting throws.
	overlocale = getLocale();

	try {	
	    if (overlocale != null)
		context.addOverride(overlocale);

	    // The key is built after the override is pushed, so it reflects this grammar's locale as
	    // well as the caller's.
	    locales = LocaleFormat.formatHttpLocales(
	    	context.getLocales()
	    );

	    if ((srgs = (String)cache.get(locales)) == null) {
		info = Grammar.getManager().toSRGS(this, context);
		srgs = info.srgs;
		if (info.isLocalDependant == false) {
		    this.srgs = srgs;
		    cache.clear();
		} else
		    cache.put(locales, srgs);		
	    } // if
	} finally {
	    // Pops only when something was pushed, keeping addOverride and removeOverride paired.
	    if (overlocale != null)
		context.removeOverride();	    
	} // try

	return srgs;
    } // toSRGS
        
    /**
     * Sets the DOM object for this grammar to be an SRGS
     * document corresponding to the specified <i>DOM</i>, which
     * must be non-<code>null</code>.  The new DOM must specify an
     * SRGS <code>grammar</code> element.
     *
     * @exception NullPointerException if <code>dom</code> is <code>null</code>.
     *
     * @exception GrammarException if <code>dom</code> does
     *	not correspond to a standard SRGS grammar document.
     */

    public void setDom (Document dom)
    throws GrammarException {
	if (dom == null)
	    throw new NullPointerException("invalid null dom tree");

	Element	rootElement;

	rootElement = dom.getDocumentElement();
	if (rootElement.getNodeName().equalsIgnoreCase("grammar") 
	    == false)
	    throw new GrammarException(
	    	"root element of SRGS grammar must be <grammar>"
	    );

	// The cached text and entries were derived from the previous tree, so both are reset.
	// Otherwise toSRGS would keep returning the old grammar.
	this.dom = dom;
	this.srgs = null;
	cache.clear();
    } // setDom

    /**
     * Returns the dom Tree for this grammar.
     */

    public Document getDom () {
	return dom;
    } // getDom

    /**
     * Compares this object with <code>object</code> to
     * ascertain equality.  The result is <code>true</code>
     * if and only if the argument is not <code>null</code> 
     * and represents either the same <code>SRGSDomGrammar</code> 
     * object or encapsulates the same <i>DAG</i>.
     *
     * @param object non-<code>null</code> reference to another object.
     *
     * @return <code>true</code> if and only if the objects
     *	are equal as described.
     */

    public boolean equals (Object object) {
    	if (this == object)
	    return true;

	if ((object instanceof SRGSDomGrammar) == false)
	    return false;

	// Equality rests on the text generated for a null context, not on the tree. If either
	// conversion throws, distinct objects compare unequal.
	if (super.equals(object))
	    try {
		return this.toSRGS(null).equals(
		    ((SRGSDomGrammar)object).toSRGS(null)
		);
	    } catch (GrammarException e) {}
	
	return false;    	    
    } // equals

    /**
     * Returns the hash code associated to this object as 
     * specified by the <i>Java</i> language specification.
     */

    public int hashCode () {
    	int	sh = super.hashCode();

	try {
	    // On conversion failure only the inherited hash is used.
	    sh ^= toSRGS(null).hashCode();
	} catch (GrammarException e) {}

	return sh;
    } // hashCode

    /** 
     * Returns a string describing this grammar object.
     * The exact format of the string is for information purposes
     * and is subject to modification without notice.
     */

    public String toString () {
        String	srgs;
        
        srgs = null;
        
        try {
	    // A conversion failure shows up as "DOM=null" rather than an exception.
	    srgs = this.toSRGS(null);
	} catch (GrammarException e) {}
	
	return "SRGS[" + "ecma_var=" + getEcmaVariable() + ",DOM=" + srgs + ",base_url=" + getURL() + "]";
    } // toString
    

    /**
     * Java serialization runs SRGSGrammar's readObject before this one, so ecma_var and url are
     * already restored here.
     */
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
    	boolean	flag;
    	String	srgs;
    	    
	// false means the text was locale independent and becomes the fixed result. true means it was
	// produced for a null context and is only cached under "".
	flag = in.readBoolean();
	srgs = (String)in.readObject();

   	try {
	    // Only what the text expresses survives: the tree is regenerated, not the original node
	    // objects.
	    dom = Grammar.getManager().toDom(srgs);
	} catch (GrammarException e) {
	    throw new com.cisco.io.IOException(
		"cannot convert SRGS grammar to DOM tree", e
	    );
	} // try
	
	// Initializers of transient fields do not run on deserialization. Without this line the cache
	// would be null and toSRGS would fail.
	cache = new SoftHashMap(12);

   	if (flag == false) {
   	    this.srgs = srgs;
	} else {
	    this.srgs = null;
	    cache.put("", srgs);
	} // if
    } // readObjectCurrentVersion


    private void writeObjectCurrentVersion (
    	ObjectOutputStream in
    ) throws IOException {
    	String	srgs;
    	    
	// Writes the boolean and then the text, the order readObjectCurrentVersion expects.
	if ((srgs = this.srgs) != null) {
	    in.writeBoolean(false);
	    in.writeObject(srgs);
	} else {
	    in.writeBoolean(true);
	    try {
		// Conversion failure aborts serialization as an IOException.
		in.writeObject(toSRGS(null));
	    } catch (GrammarException e) {
		throw new com.cisco.io.IOException(
		    "cannot convert DOM tree to SRGS grammar", e
		);
	    } // try
	} // if
    } // writeObjectCurrentVersion


   private void readObjectIncompatibleVersion (
        int v, 
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
    	String	srgs;
        
    	switch (v) {
    	case 1:
	    // Version 1 carries no flag, so the text is treated as locale dependent: cached under ""
	    // with srgs left null.
	    srgs = (String)in.readObject();
	    
		try {
		    dom = Grammar.getManager().toDom(srgs);
		} catch (GrammarException e) {
		    throw new com.cisco.io.IOException(
		        "cannot convert SRGS grammar to DOM tree", e
		    );
		} // try
		
	    cache = new SoftHashMap(12);
	    cache.put("", srgs);
	    this.srgs  = null;
	    break;
	
	default:
	    throw new IOException(
		"unsupported version format: " + v
	    ); 
	} // switch
    } // readObjectIncompatibleVersion


   /*-----------------------INNER CLASSES-----------------------*/

    public static class SRGSInfo {

        /**
         * Always throws; both fields must be supplied.
         */
        private SRGSInfo() {
	    throw new IllegalStateException ("invalid constructor");
	} // SRGSInfo
    	
	/**
	 * srgs must be non-null. isLocalDependant false lets the grammar keep one text for all
	 * contexts.
	 */
	public SRGSInfo (String srgs, boolean isLocalDependant) {
	    if (srgs == null)
	    	throw new NullPointerException("invalid null srgs");
	    	
	    this.srgs = srgs;
	    this.isLocalDependant = isLocalDependant;
	} // SRGSInfo
		
	public final String  	srgs;
	public final boolean	isLocalDependant;
    } // SRGSDomGrammar.SRGSInfo

} // SRGSDomGrammar
