package com.cisco.grammar;

import com.cisco.expression.TextExpression;

/**
 * Specialized bridge object used by the grammar manager to access
 * package protected methods in grammars that need access from the grammar
 * manager, but should never be accessed by the application.
 *
 * @see GrammarManager
 */
public final class GrammarBridge {

    /**
     * Only classes in this package can create a bridge. GrammarManager.setManager hands one out
     * after the manager is installed.
     */
    GrammarBridge() {}

    /**
     * Determine if a digit is defined in a multiple digit grammar.
     * @param g the multiple digit grammar
     * @param index the digit index
     * @return <code>true</code> if the digit is defined, <code>false</code> otherwise
     * @throws NullPointerException if <code>g</code> is <code>null</code>
     * @throws ArrayIndexOutOfBoundsException if the index is invalid
     */
    public final boolean isDefined(MultiDigitGrammar g, int index) 
    {
	// The index is not checked here; an out-of-range index throws ArrayIndexOutOfBoundsException
	// from the grammar's array.
	return g.isDefined(index);
    }

    /**
     * Add a digit to a multiple digit grammar.
     * @param g the multiple digit grammar
     * @param index the digit index
     * @param tag the digit's tag; <code>null</code> if no tag
     * @throws NullPointerException if <code>g</code> is <code>null</code>
     * @throws ArrayIndexOutOfBoundsException if the index is invalid
     */
    public final void add(MultiDigitGrammar g, int index, String tag)
    {
	// Adding an index that is already defined replaces its tag and leaves the grammar's size
	// unchanged.
	g.add(index, tag);
    }

    /**
     * Get a digit's tag.
     * @param g the multiple digit grammar
     * @param index the digit index
     * @return the digit's tag; <code>null</code> if undefined
     * @throws NullPointerException if <code>g</code> is <code>null</code>
     * @throws ArrayIndexOutOfBoundsException if the index is invalid
     */
    public final String getTag(MultiDigitGrammar g, int index) 
    {
	return g.getTag(index);
    }

    /**
     * Get the attribute indexes of a name grammar.
     *
     * @param g the name grammar
     * @return the attribute indexes
     */
    public final int[] getIndexes(NameGrammar g) 
    {
	return g.getIndexes();
    }

    /**
     * Compute an SRGS representation for a URL grammar.
     *
     * @param g the URL grammar
     * @param ctx the grammar context
     * @return the SRGS representation
     */
    public final SRGSURLGrammar.SRGSInfo toSRGSInfo(SRGSURLGrammar g, GrammarContext ctx) throws GrammarException
    {
	// Gives managers outside this package access to the package-level SRGS conversion.
	return g.toSRGSInfo(ctx);
    }

    /**
     * Get the template's expression.
     *
     * @param g the template grammar
     * @return the expression
     */
    public final TextExpression getExpression(TemplateGrammar g)
    {
	return g.getExpression();
    }
}
