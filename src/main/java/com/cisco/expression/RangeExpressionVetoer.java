package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An expression vetoer that is used to ensure that a result falls within
 * a specific range. If both upper and lower bounds are <i>null</i>; then a
 * <code>NullPointerException</code> is thrown. The result type expects
 * the <code>Comparable</code> methods; otherwise an exception is thrown.
 */
public class RangeExpressionVetoer implements ExpressionVetoer, Serializable {
	/**
	 * Serialization constant.
	 */
	static final long serialVersionUID = 282302839829237110L;

	/**
	 * Gets the version identifier used for serialization.
	 * 
	 * @return version identification number.
	 */
	private static int getVersionID() {
		// The value written ahead of the bounds; readObjectIncompatibleVersion accepts no other
		// version.
		return CURRENT_VERSION;
	}

	/**
	 * Current version identification constant.
	 */
	private final static int CURRENT_VERSION = 1;

	/**
	 * The minimum range value; or <code>null</code> if no minimum bound exists.
	 */
	private Comparable min;
	/**
	 * The maximum range value; or <code>null</code> if no maximum bound exists.
	 */
	private Comparable max;

	/**
	 * Creates a new <code>RangeExpressionVetoer</code>.
	 */
	private RangeExpressionVetoer() {
	}

	/**
	 * Creates a new <code>RangeExpressionVetoer</code>.
	 * 
	 * @param min
	 *            the minimum range value; or <code>null</code> if no minimum
	 *            bound exists.
	 * @param max
	 *            the maximum range value; or <code>null</code> if no maximum
	 *            bound exists.
	 * @exception NullPointerException
	 *                if both the minimum and maximum values are <code>null</code>.
	 */
	public RangeExpressionVetoer(Comparable min, Comparable max) {
		// At least one bound is required; a vetoer with neither bound would never veto anything.
		if ((min == null) && (max == null)) {
			throw new NullPointerException("invalid null range");
		}
		this.min = min;
		this.max = max;
	}

	/**
	 * Gets the minimum value.
	 * 
	 * @return the minimum value; <CODE>null</CODE> if the lower bound does
	 *         not exist.
	 */
	public final Comparable getMinimum() {
		return min;
	}

	/**
	 * Gets the maximum value.
	 * 
	 * @return the maximum value; <CODE>null</CODE> if the upper bound does
	 *         not exist.
	 */
	public final Comparable getMaximum() {
		return max;
	}

	/**
	 * Vetoes an expression.
	 * 
	 * @param expression
	 *            the {@link Expression Expression}.
	 * @param result
	 *            the expression result.
	 * @exception ExpressionVetoException
	 *                if the expression is vetoed.
	 */
	public void veto(Expression expression, Object result) throws ExpressionVetoException {
		// The bounds are copied into locals so each check uses one value per field for the whole
		// call.
		Comparable lower = min;
		Comparable upper = max;
		try {
			// The bound is compared to the result, so the inequalities are reversed, and both
			// bounds are inclusive. With min 5, a result of 5 passes and 4 is vetoed.
			if ((lower != null) && (lower.compareTo(result) > 0)) {
				throw new ExpressionVetoException("result is out of bound; expecting minimum of: " + lower);
			}
			if ((upper != null) && (upper.compareTo(result) < 0)) {
				throw new ExpressionVetoException("result is out of bound; expecting maximum of: " + upper);
			}
		} catch (ExpressionVetoException ev) {
			throw ev;
		} catch (Exception ex) {
			throw new ExpressionVetoException("unable to compare result", ex);
		}
	}

	/**
	 * Determines whether two objects are the same.
	 * 
	 * @param object
	 *            the reference object to compare.
	 * @return <I>true</I> if the two objects are the same; otherwise
	 *         <I>false</I>.
	 */
	public boolean equals(Object object) {
		if (object instanceof RangeExpressionVetoer) {
			RangeExpressionVetoer v = (RangeExpressionVetoer) object;
			Comparable lower = min;
			// Equality compares bound values with null-awareness: two vetoers with null min and
			// equal max are equal.
			if (lower == null ? v.min != null : !lower.equals(v.min)) {
				return false;
			}
			Comparable upper = max;
			return upper == null ? v.max == null : upper.equals(v.max);
		}
		return false;
	}

	/**
	 * Returns a hash code value for the object.
	 * 
	 * @return a hash code value for the object.
	 */
	public int hashCode() {
		Comparable lower = min;
		Comparable upper = max;
		// XOR of the bound hashes agrees with equals. Equal bounds cancel out: min and max both
		// Integer 7 give 7 ^ 7 = 0.
		int code = 0;
		if (lower != null) {
			code ^= lower.hashCode();
		}
		if (upper != null) {
			code ^= upper.hashCode();
		}
		return code;
	}

	/**
	 * Gets the string representation.
	 * 
	 * @return the string representation.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		Comparable lower = min;
		Comparable upper = max;
		// Example: min 1 and max 9 give "1 <=  ? <= 9"; with no min the result is " ? <= 9".
		if (lower != null) {
			buf.append(lower).append(" <= ");
		}
		buf.append(" ?");
		if (upper != null) {
			buf.append(" <= ").append(upper);
		}
		return buf.toString();
	}

	/**
	 * Reads the content of the stream.
	 * 
	 * @param in
	 *            an {@link ObjectInputStream ObjectInputStream}.
	 * @exception IOException
	 *                if an I/O error occurs while reading data from the input
	 *                stream.
	 * @exception ClassNotFoundException
	 *                if the class type is not found.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int version = in.readInt();
		if (version == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(version, in);
		}
	}

	/**
	 * Writes the content of the stream.
	 * 
	 * @param out
	 *            an {@link ObjectOutputStream ObjectOutputStream}.
	 * @exception IOException
	 *                if an I/O error occurs while writing to the output stream.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Reads the content of the stream using the current version.
	 * 
	 * @param in
	 *            an {@link ObjectInputStream ObjectInputStream}.
	 * @exception IOException
	 *                if an I/O error occurs while reading data from the input
	 *                stream.
	 * @exception ClassNotFoundException
	 *                if the class type is not found.
	 */
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The read order min, max must match the write order. A stored object that is not
		// Comparable fails the cast with ClassCastException.
		min = (Comparable) in.readObject();
		max = (Comparable) in.readObject();
	}

	/**
	 * Writes the content of the stream using the current version.
	 * 
	 * @param out
	 *            an {@link ObjectOutputStream ObjectOutputStream}.
	 * @exception IOException
	 *                if an I/O error occurs while writing to the output stream.
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		// Both bounds are written as objects, so a non-serializable bound makes writeObject throw
		// NotSerializableException.
		out.writeObject(min);
		out.writeObject(max);
	}

	/**
	 * Reads the content of the stream using an incompatible version.
	 * 
	 * @param version
	 *            the version identification code.
	 * @param in
	 *            an {@link ObjectInputStream ObjectInputStream}.
	 * @exception IOException
	 *                if an I/O error occurs while reading data from the input
	 *                stream.
	 * @exception ClassNotFoundException
	 *                if the class type is not found.
	 */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Only version 1 exists, so any other version fails the read.
		throw new IOException("unsupported version format: " + version);
	}
}
