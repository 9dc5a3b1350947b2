package com.cisco.expression;

/**
 * The identifier node in an expression tree. Identifiers represent
 * values whose values are either constant for evaluation or can
 * change before each evaluation. Variable values (i.e., not final)
 * are expected to be looked up before each evaluation.
 * 
 * @see ExpressionContext#getType(String)
 * @see ExpressionContext#indexOf(String)
 * @see ExpressionContext#isFinal(int)
 * @see ExpressionContext#isFinal(String)
 */

public interface Identifier extends Node {

	/** Returns the identifier key. */
	public String getKey();

	/** 
	 * Returns the preprocessed index of this identifer. If
	 * the original context changes (the identifiers in it), 
	 * then a new parse tree should be used.
	 * 
	 * @see #preprocess(ExpressionContext)
	 */
	public int getIndex();

	/** 
	 * Returns whether this identifier is final.
	 *
	 * @see #preprocess(ExpressionContext)
	 */
	public boolean isFinal();

} // interface Identifier
