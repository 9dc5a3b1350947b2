package com.cisco.grammar;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;
import com.cisco.manager.Manager;

/**
 * Abstract grammar manager used by the workflows infrastructure.
 */
public abstract class GrammarManager extends Manager {

    /**
     * Sets the grammar manager.
     *
     * @param m grammar manager
     * @return a specialized bridge object for interfacing with important package protected methods calls
     * @throws SecurityException if the grammar manager is set more than once
     */
    protected static final GrammarBridge setManager(GrammarManager m) throws SecurityException {
	// Installs the shared manager first. If one is already set, SecurityException is thrown before
	// a bridge is created, so a bridge is only handed out when installation succeeds.
	Grammar.setManager(m);
	// The bridge is the only way code outside this package reaches the package-level grammar
	// methods it wraps. Subclasses should keep the returned object instead of creating their own.
	return new GrammarBridge();
    }

    /**
     * Destroys the grammar manager.
     */
    protected void destroy() {
	// Clearing the shared slot lets a later manager call setManager again. Until one does,
	// Grammar.getManager throws IllegalStateException, and every resolve that falls through to the
	// manager fails with UnsupportedGrammarException.
	Grammar.setManager2Null();
	// Base Manager cleanup runs only after the grammar slot is cleared, so no resolve can reach
	// this manager during its teardown.
	super.destroy();
    }

    // Abstract methods
    /**
     * Determine if the given class is a valid grammar class.
     *
     * @param c the class to check
     * @return <code>true</code> if the class is a valid grammar class, <code>false</code> otherwise
     */
    public abstract boolean isValidClass(Class c);
    /**
     * Resolve a grammar to another grammar.
     *
     * @param g the grammar to resolve
     * @param c the class to resolve to
     * @param ctx the grammar context
     * @return the resolved object; cannot be <code>null</code>
     */
    public abstract Grammar resolve(Grammar g, Class c, GrammarContext ctx) throws GrammarException;
    /**
     * Resolve a name grammar to another grammar.
     * @param g the grammar to resolve
     * @param c the class to resolve to
     * @param ctx the grammar context
     * @return the resolved object; cannot be <code>null</code>
     */
    public abstract Grammar resolve(NameGrammar g, Class c, GrammarContext ctx) throws GrammarException;
    /**
     * Resolve a compound grammar to another grammar.
     * @param g the grammar to resolve
     * @param c the class to resolve to
     * @param ctx the grammar context
     * @return the resolved object; cannot be <code>null</code>
     */
    public abstract Grammar resolve(CompoundGrammar g, Class c, GrammarContext ctx) throws GrammarException;
    /**
     * Resolve a menu grammar to another grammar.
     * @param g the grammar to resolve
     * @param c the class to resolve to
     * @param ctx the grammar context
     * @return the resolved object; cannot be <code>null</code>
     */
    public abstract Grammar resolve(MenuGrammar g, Class c, GrammarContext ctx) throws GrammarException;
    /**
     * Resolve a template grammar to a recognizer.
     * @param g the grammar to resolve
     * @param ctx the grammar context
     * @return the resolved object; cannot be <code>null</code>
     */
    public abstract Recognizable resolve(TemplateGrammar g, GrammarContext ctx) throws GrammarException;

    // Accessors
    /**
     * Get a default grammar context.
     * @return the default context
     */
    public abstract GrammarContext getDefaultContext();

    /**
     * Convert a name grammar within a context into a resolved document.
     *
     * @param g the name grammar to resolve
     * @param ctx the grammar context
     * @param cls document class to resolve to
     * @return the document
     */
    public abstract Document getDocumentFor(NameGrammar g, GrammarContext ctx, Class cls) throws GrammarException, DocumentIOException;

    /**
     * Convert a name grammar within a context into a resolved document.
     *
     * @param g the name grammar to resolve
     * @param ctx the grammar context
     * @param type MIME type to resolve to
     * @return the document
     */
    public abstract Document getDocumentFor(NameGrammar g, GrammarContext ctx, String type) throws GrammarException, DocumentIOException;

    /**
     * Compute an SRGS representation for a file grammar.
     *
     * @param g the file grammar
     * @param ctx the grammar context
     * @return the SRGS representation
     */
    public abstract String toSRGS(SRGSFileGrammar g, GrammarContext ctx) throws GrammarException;

    /**
     * Compute an SRGS representation for a compound grammar.
     *
     * @param g the compound grammar
     * @param ctx the grammar context
     * @return the SRGS representation
     */
    public abstract String toSRGS(SRGSCompoundGrammar g, GrammarContext ctx) throws GrammarException;

    /**
     * Compute an SRGS representation for a URL grammar.
     *
     * @param g the URL grammar
     * @param o the SRGS information
     * @param ctx the grammar context
     * @return the SRGS representation
     */
    public abstract SRGSURLGrammar.SRGSInfo toSRGS(SRGSURLGrammar g, SRGSURLGrammar.SRGSInfo o, GrammarContext ctx) throws GrammarException;

    /**
     * Compute an SRGS representation for a DOM grammar.
     *
     * @param g the DOM grammar
     * @param ctx the grammar context
     * @return the SRGS representation
     */
    public abstract SRGSDomGrammar.SRGSInfo toSRGS(SRGSDomGrammar g, GrammarContext ctx) throws GrammarException;

    /**
     * Compute an SRGS representation for a text grammar.
     *
     * @param g the text grammar
     * @param ctx the grammar context
     * @return the SRGS representation
     */
    public abstract SRGSTextGrammar.SRGSInfo toSRGS(SRGSTextGrammar g, GrammarContext ctx) throws GrammarException;

    /**
     * Parse an SRGS file and return it as a DOM object.
     *
     * @param url the SRGS URL
     * @return the DOM document
     */
    public abstract org.w3c.dom.Document toDom(String url) throws GrammarException;

    /**
     * Compute the GSL representation for a file grammar.
     *
     * @param g the file grammar
     * @return the GSL representation
     */
    public abstract String toGSL(GSLFileGrammar g) throws GrammarException;

    /**
     * Compile the given regex pattern into a regex object.
     *
     * @param pattern the regex pattern
     * @return the compiled regex object
     */
    public abstract RegexPattern compile(String pattern) throws GrammarException;
}
