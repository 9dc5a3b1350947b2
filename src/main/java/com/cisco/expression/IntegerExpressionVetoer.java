package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <code>IntegerExpressionVetoer.java</code>
 *
 * Simple vetoer for disallowing a return value less than zero or greater than zero.
 * Also allows vetoing of a value outside of range.
 *
 */
public class IntegerExpressionVetoer implements ExpressionVetoer, Serializable {

	/** Serial version UID. */
	static final long serialVersionUID = -5051836272875202222L;

	/** Current version. */
	private static final int CURRENT_VERSION = 2;

	/**
	 * Returns the current version.
	 *
	 * @return CURRENT-VERSION
	 */
	private static int getVersionID() {
		return CURRENT_VERSION;
	} // getVersionID()

	////////
	// Fields
	////////
	private int min = 0;
	/**
	 * Bounds are inclusive: with min 0 and max 0 only zero passes. Neither the constructor nor the
	 * setters check min <= max; if min exceeds max, every tested value is vetoed.
	 */
	private int max = 0;
	private boolean strict = false;
	
	
	////////////////////
	// Constructor Methods
	////////////////////
	
	/**
	 * Constructor for the IntegerExpressionVetoer object
	 *
	 * @param min  The minimum acceptable value (throw exception if "result < min").
	 * @param max  The maximum acceptable value (throw exception if "result > max").
	 * @param strict  Whether only <code>Integer</code> results are tested;
	 *                if "false" then any <code>Number</code> result is tested
	 *                by its integer value.
	 */
	public IntegerExpressionVetoer(int min, int max, boolean strict) {
		this.min = min;
		this.max = max;
		this.strict = strict;
	} // <init>(int,int,boolean)

	/**
	 * Sets the minimum value attribute of the IntegerExpressionVetoer object
	 *
	 * @param min  The new minimumValue value
	 */
	public void setMinimum(int min) {
		this.min = min;
	} // setMinimum(int)

	/**
	 * Sets the maximum value attribute of the IntegerExpressionVetoer object
	 *
	 * @param max  The new maximumValue value
	 */
	public void setMaximum(int max) {
		this.max = max;
	} // setMaximum(int)

	/**
	 * Determines whether the parsed expression result is outside of the minimum
	 * and maximum range, inclusive, and throws an exception if true. Results that
	 * are not numbers (or not integers in strict mode) are ignored.
	 *
	 * @param expr  The expression to veto.
	 * @param result  The result of the expression evaluation
	 * @exception ExpressionVetoException Veto on range check
	 */
	public void veto(Expression expr, Object result) throws ExpressionVetoException {	
		// nodes and selections are not vetoed
		if(result instanceof Node || result instanceof Selection) {	
			// Unevaluated nodes and selections carry no number to range-check.
			return;
		}		
		try {
			int intResult;
			// Determine if the result should be strictly an Integer or not
			if(strict) {
				if(result instanceof Integer) {
					intResult = ((Integer)result).intValue();
				} else {
					return;
				}
			} else {
				if(result instanceof Number) {
					// intValue truncates toward zero, so 2.9 is tested as 2 and -0.5 as 0, which
					// passes a minimum of 0. Longs outside the int range wrap before the
					// comparison.
					intResult = ((Number)result).intValue();
				} else {
					return;
				}
			}
			// When the violated bound is zero, the message reports the sign of the result rather
			// than the bound.
			if (intResult < min)
				if(min == 0)
					throw new ExpressionVetoException("invalid negative result: "+ (intResult));
				else 
					throw new ExpressionVetoException("result is out of bound; expecting minimum of: "+ min);
			if (intResult > max)
				if (max == 0)
					throw new ExpressionVetoException("invalid positive result: "+ (intResult));
				else 
					throw new ExpressionVetoException("result is out of bound; expecting maximum of: "+ max);
		} 
		catch (ExpressionVetoException e) {
			// A veto is rethrown unchanged so the catch below does not wrap it.
			throw e;
		}
		catch (Exception e) {
			// Any other failure during the check is reported as a veto with the cause attached.
			throw new ExpressionVetoException("unable to compare result", e);
		}
	} // veto(Expression,Object)
	
		
	//
	// Serialization methods
	//

	/* Custom deserialization. */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Stream format is an int version, then min, max and strict.
		int v = in.readInt();
		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		}
		else {
			readObjectIncompatibleVersion(v, in);
		}
	} // readObject(ObjectInputStream)

	/* Custom serialization. */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	} // writeObject(ObjectOutputStream)

	/* Custom descrialization for the current stream version. */
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		min = in.readInt();
		max = in.readInt();
		strict = in.readBoolean();
	} // readObjectCurrentVersion(ObjectInputStream)

	/* Custom serialization for the current stream version. */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeInt(min);
		out.writeInt(max);
		out.writeBoolean(strict);
	} // writeObjectCurrentVersion(ObjectOutputStream)

	/* Custom deserialization for an uknown stream version. */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		switch (version) {
			// Version 1 streams stored no strict flag, and such a vetoer is restored as strict.
			case 1: {
				min = in.readInt();
				max = in.readInt();
				strict = true;
				break;
			}

			default:
				throw new IOException("unsupported version format: "+version);
		}
	} // readObjectIncompatibleVersion(int,ObjectInputStream)

} // class IntegerExpressionVetoer
