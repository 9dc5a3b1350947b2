package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Identifier node for a key the context need not hold. Only the key is serialized. Type, finality
 * and index are transient, reset on deserialization, and filled in by preprocess or by a key-path
 * evaluate.
 */
class FakeIdentifier implements Node, Modifiable, Identifier, Serializable {

	//
	// constants
	//

	/** Serial version UID. */
	static final long serialVersionUID = 837373223230023232L;

	/** Current version. */
	private static final int CURRENT_VERSION = 1;

	/**
	 * Returns the current version.
	 *
	 * @return CURRENT-VERSION
	 */
	private static int getVersionID() {
		return CURRENT_VERSION;
	} // getVersionID()

	//
	// fields
	//

	/** Key. */
	private String key;

	/** Expected type. */
	private transient Class type = Object.class;

	/** Definability. */
	private transient boolean isFinal = false;

	/** Value index. */
	private transient int index = -1;

	//
	// constructors
	//

	/**
	 * Creates an identifer.
	 * 
	 * @param key  The key.
	 * @param context  The expression context.
	 *                 
	 * @throws ExpressionLexicalException The key is <code>null</code> or invalid.
	 */
	FakeIdentifier(String key, ExpressionContext context) throws ExpressionLexicalException {
		if (key == null) {
			throw new ExpressionLexicalException("invalid null key");
		}
		Expression.checkIdentifier(key);
		// Type is still Object.class here, so this only checks that the context supports Object
		// before any lookup has resolved a real type.
		if (!context.supports(type)) {
			throw new ExpressionLexicalException("identifier not supported: " + key + 
				" for type: " + type.getName());
		}
		this.key = key;
	} // <init>(String,ExpressionContext)

	//
	// ParsedExpression methods
	//

	/**
	 * Returns the parsed expression after reducing the components.
	 *
	 * @param context  Context to use to reduce parts.
	 * @return Either <em>this</em> or invariant result.
	 * @throws ExpressionException reducing parts.
	 */
	public Object reduce(ExpressionContext context) throws ExpressionException {
		return this;
	} // reduce(ExpressionContext):Object

	/**
	 * Resolves the index, finality and type of this identifier in the context.
	 *
	 * @param context  Context to resolve the identifier in. 
	 * @throws ExpressionException the identifier type is not supported.
	 */
	public void preprocess(ExpressionContext context) throws ExpressionException {
		// An index of -1 means unresolved. Once an index is stored, later calls do nothing, even
		// with a different context. A null context leaves it at -1, so evaluate and the modifiers
		// fall back to lookups by key.
		if (index == -1 && context != null) {
			try {
				index = context.indexOf(key);
				isFinal = context.isFinal(index);
				type = context.getType(index);
				if (!context.supports(type)) {
					throw new ExpressionLexicalException("identifier not supported: " + key + 
						" for type: " + type.getName());
				}
			}
			catch (IllegalStateException e) {
				// The context's IllegalStateException is printed and not rethrown. All fields go
				// back to their unresolved defaults, so later calls fall back to lookups by key.
				e.printStackTrace();
				index = -1;
				isFinal = false;
				type = Object.class;
			}
		}
	} // preprocess(ExpressionContext)

	/**
	 * Returns the result of computing the parsed tree in the con text.
	 *
	 * @param context  Context to use to compute the result.
	 * @throws ExpressionException computing the expression.
	 */
	public Object evaluate(ExpressionContext context) throws ExpressionException {
		try {
			if (context == null) {
				throw new ExpressionEvaluationException("no expression context provided", 0, 0);
			}
			Object value;
			if (index != -1) {
				value = context.get(index);
				// A null value alone does not mean undefined; containsIndex separates a defined
				// null from a missing slot.
				if (value == null && !context.containsIndex(index)) {
					throw new ExpressionNotDefinedException("undefined identifier: "+key, 0, 0);
				}
			}
			else {
				value = context.get(key);
				if (value == null && !context.containsKey(key)) {
					throw new ExpressionNotDefinedException("undefined identifier: "+key, 0, 0);
				}
				// Without a cached index, finality and type are refreshed from the context on
				// every evaluation.
				isFinal = context.isFinal(key);
				type = context.getType(key);
			}
			// A value that is still an Expression means the context holds an entry that has not
			// been evaluated yet.
			if (value instanceof Expression) {
				throw new ExpressionEvaluationException(
				"referencing an un-evaluated expression for identifier: "+key, 0, 0);
			}
			// Null always passes. While type is Object.class, every non-null value passes too.
			if (value != null && !type.isAssignableFrom(Expression.promote(value.getClass(), false))) {
				throw new ExpressionClassCastException("invalid type: "+value.getClass().getName()+
					" for identifier: "+key+", expected: "+type.getName(), 0, 0);
			}
			return value;
		}
		catch (ExpressionException e) {
			e.rethrow(0, 0);
			// The compiler needs this throw because it cannot see that rethrow never returns.
			throw e; // NOTE: The rethrow() is supposed to cause this not to run.
		}
	} // evaluate(ExpressionContext):Object

	/**
	 * Returns the result of computing the parsed tree in the con text.
	 * The arguments are ignored.
	 *
	 * @param context  Context to use to compute the result.
	 * @param args  Method arguments.
	 * @throws ExpressionException computing the expression.
	 */
	public Object evaluate(ExpressionContext context, Object[] args) throws ExpressionException {
		return evaluate(context);
	} // evaluate(ExpressionContext,Object[]):Object

	//
	// Identifier methods
	//

	/**
	 * Returns whether this <code>Node</code> is constant.
	 * If the superclass returns <code>true</code> then this
	 * method should also return true!
	 * 
	 * @return Whether this <code>Node</code> is constant.
	 * @see #preprocess(ExpressionContext)
	 */
	public final boolean isConstant() {
		// False until preprocess or a key-path evaluate has read the finality from a context.
		return isFinal;
	} // isConstant():boolean

	/**
	 * Returns the identifier key.
	 *
	 * @return The identifier key.
	 */
	public final String getKey() {
		return key;
	} // getKey():String

	/**
	 * Returns the preprocessed index of this identifer. If
	 * the original context changes (the identifiers in it), 
	 * then a new parse tree should be used.
	 * 
	 * @return The preprocessed index of this identifer.
	 * 
	 * @see #preprocess(ExpressionContext)
	 */
	public final int getIndex() {
		return index;
	} // getIndex():int

	/**
	 * Returns whether this identifier is final.
	 *
	 * @return Whether this identifier is final.
	 * @see #preprocess(ExpressionContext)
	 */
	public final boolean isFinal() {
		return isFinal;
	} // isFinal():boolean

	//
	// Modifiable methods
	//

	/**
	 * If a class is returned which is not primitive or java.lang.Object
	 * or java.math.BigDecimal then you can only use the "is" and "instanceof"
	 * operations against this node. 
	 *
	 * @return the type of this node. This is not necessarily the result of what
	 *     the evaluate() would return but may represent what the "reduce()" method
	 *     would reduce.
	 * @see #preprocess(ExpressionContext)
	 */
	public Class getType() {
		return type;
	} // getType():Class

	/**
	 * Returns the modifiable name.
	 *
	 * @return The modifiable name.
	 */
	public final String getModifiableName() {
		return key;
	} // getModifiableName():String

	/**
	 * Returns the modifiable type.
	 *
	 * @return The modifiable type.
	 */
	public String getModifiableType() {
		return "identifier";
	} // getModifiableType():String

	/**
	 * Post/Pre-increments the modifiable.
	 * It is up to the implementation on what values it will try to increment.
	 *
	 * @param post  Post-increment.
	 * @param context  Context to use to evaluate values.
	 * @return The value of the modifiable.
	 * @exception ExpressionException An error occured post/pre-incrementing
	 *     the result.
	 */
	public Number increment(boolean post, ExpressionContext context)
		throws ExpressionException {
		try {
			// Evaluating first applies the undefined, null and type checks before the arithmetic.
			// A non-Number value fails the cast below and surfaces as
			// ExpressionClassCastException.
			Object o = evaluate(context);
			if (o == null) throw new ExpressionNullPointerException("invalid null value for identifier: "+key, 0, 0);
			Number old = (Number)o;
			Number n = Expression.increment(old);
			if (index != -1) {
				// The new value goes to the same slot it was read from: the index when resolved,
				// otherwise the key.
				context.put(index, Expression.unwrap(n,type));
			}
			else {
				context.put(key, Expression.unwrap(n,type));
			}
			// Post returns the value before the change, pre the value after. For example, 5 gives
			// 5 for post and 6 for pre, and 6 is stored either way.
			return post ? old : n;
		}
		catch (ArrayIndexOutOfBoundsException e) {
			throw new ExpressionArrayIndexOutOfBoundsException(e.getMessage(), e, 0, 0);
		}
		catch (ExpressionException e) {
			e.rethrow(0, 0);
			throw e; // NOTE: The rethrow() is supposed to cause this not to run.
		}
		catch (ClassCastException e) {
			throw new ExpressionClassCastException("invalid type for identifier: "+key, e, 0, 0);
		}
		catch (IllegalStateException e) {
			throw new ExpressionRuntimeException("unsupported operation for identifier: "+key, e, 0, 0);
		}
		catch (ThreadDeath t) {
			throw t;
		}
		catch (Throwable t) {
			throw new ExpressionRuntimeException("error accessing identifier: "+key, t, 0, 0);
		}
	} // increment(boolean,ExpressionContext):Number

	/**
	 * Post/Pre-decrements the modifiable.
	 * It is up to the implementation on what values it will try to decrement.
	 *
	 * @param post  Post-decrement.
	 * @param context  Context to use to evaluate values.
	 * @return The value of the modifiable.
	 * @exception ExpressionException An error occured post/pre-decrementing
	 *     the result.
	 */
	public Number decrement(boolean post, ExpressionContext context)
		throws ExpressionException {
		try {
			Object o = evaluate(context);
			if (o == null) throw new ExpressionNullPointerException("invalid null value for identifier: "+key, 0, 0);
			Number old = (Number)o;
			Number n = Expression.decrement(old);
			if (index != -1) {
				context.put(index, Expression.unwrap(n,type));
			}
			else {
				context.put(key, Expression.unwrap(n,type));
			}
			return post ? old : n;
		}
		catch (ArrayIndexOutOfBoundsException e) {
			throw new ExpressionArrayIndexOutOfBoundsException(e.getMessage(), e, 0, 0);
		}
		catch (ExpressionException e) {
			e.rethrow(0, 0);
			throw e; // NOTE: The rethrow() is supposed to cause this not to run.
		}
		catch (ClassCastException e) {
			throw new ExpressionClassCastException("invalid type for identifier: "+key, e, 0, 0);
		}
		catch (IllegalStateException e) {
			throw new ExpressionRuntimeException("unsupported operation for identifier: "+key, e, 0, 0);
		}
		catch (ThreadDeath t) {
			throw t;
		}
		catch (Throwable t) {
			throw new ExpressionRuntimeException("error accessing identifier: "+key, t, 0, 0);
		}
	} // decrement(boolean,ExpressionContext):Number

	/**
	 * Assings the value to the modifiable.
	 *
	 * @param value  The new value of the identifier.
	 * @param context  Context to use to evaluate values.
	 * @exception ExpressionException An error occured assigning the value.
	 */
	public void assign(Object value, ExpressionContext context)
		throws ExpressionException {
		try {
			// Converts to the resolved type. While unresolved, the target is Object.class.
			value = Expression.convert(value, type);
			Object v = Expression.unwrap(value, type);
			if (index != -1) {
				context.put(index, v);
			}
			else {
				context.put(key, v);
			}
		}
		catch (ArrayIndexOutOfBoundsException e) {
			throw new ExpressionArrayIndexOutOfBoundsException(e.getMessage(), e, 0, 0);
		}
		catch (ClassCastException e) {
			throw new ExpressionClassCastException("invalid type for identifier: "+key, e, 0, 0);
		}
		catch (IllegalStateException e) {
			throw new ExpressionRuntimeException("unsupported operation for identifier: "+key, e, 0, 0);
		}
		catch (ExpressionException e) {
			e.rethrow(0, 0);
			throw e; // NOTE: The rethrow() is supposed to cause this not to run.
		}
		catch (ThreadDeath t) {
			throw t;
		}
		catch (Throwable t) {
			throw new ExpressionRuntimeException("error accessing identifier: "+key, t, 0, 0);
		}
	} // assign(Object,ExpressionContext)

	//
	// Object methods
	//

	/** Returns whether two identifiers are equal. */
	public boolean equals(Object object) {
		if (object instanceof FakeIdentifier) {
			FakeIdentifier i = (FakeIdentifier)object;
			// Equality and hash use only the key, so two nodes with the same key are equal
			// whatever index or type they resolved.
			return key.equals(i.key);
		}
		return false;
	} // equals(Object):boolean

	/** Returns the identifier's hash code. */
	public int hashCode() {
		return key.hashCode();
	} // hashCode():int

	/** Returns the identifier as a string. */
	public String toString(boolean parent) {
		return this.toString();
	} // toString(boolean):String

	/** Returns the identifier as a string. */
	public String toString() {
		return key;
	} // toString():String

	//
	// Object serialization
	//

	/** Custom deserialization. */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Stream format is an int version, then the key.
		int v = in.readInt();
		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		}
		else {
			readObjectIncompatibleVersion(v, in);
		}
	} // readObject(ObjectInputStream)

	/** Custom serialization. */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	} // writeObject(ObjectOutputStream)

	/** Custom descrialization for the current stream version. */
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		key = (String)in.readObject();
		// Deserialization skips this class's field initializers, so without these resets index
		// would read 0 and look resolved to slot 0, and type would be null.
		type = Object.class;
		isFinal = false;
		index = -1;
	} // readObjectCurrentVersion(ObjectInputStream)

	/** Custom serialization for the current stream version. */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(key);
	} // writeObjectCurrentVersion(ObjectOutputStream)

	/** Custom deserialization for an uknown stream version. */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: "+version);
	} // readObjectIncompatibleVersion(int,ObjectInputStream)

} // class FakeIdentifier
