package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An expression validator for identifiers. This expression
 * validator has several options that allow the for arbitrary
 * identifiers to be accepted as valid selection "leftVals".
 * By default, only identifiers in contexts are allowed as
 * valid "leftVals".
 *
 * @see #validate
 *
 */
public class IdentifierExpressionValidator
	extends ModifiableExpressionValidator
	implements ExpressionReparser {

	//
	// Constants
	//

	/** Serial version UID. */
	static final long serialVersionUID = 662526253309993999L;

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

	//
	// Data
	//

	/** Accept all identifiers flag. */
	private boolean acceptAllIdentifiers = false;

	//
	// Constructors
	//

	/**
	 * Default constructor. By default all `final' (i.e. constant)
	 * identifiers are rejected and raise an error.
	 */
	public IdentifierExpressionValidator() {
		// Defaults reject final identifiers and accept only identifiers the context knows.
		this(false, false);
	} // <init>()

	/**
	 * Constructor allowing any identifier to be validated as a
	 * selection "leftVal".
	 * 
	 * @param acceptAll Accept all identifiers (i.e., even those not 
	 *                  in the context).
	 * @param acceptFinal Accept final (i.e., the invariant) identifier values
	 *                    even if they hit [invariant] objects.
	 */
	public IdentifierExpressionValidator(boolean acceptAll, boolean acceptFinal) {
		super(acceptFinal);
		acceptAllIdentifiers = acceptAll;
	} // <init>(boolean,boolean)

	/**
	 * Creates an expression validator that uses the given decoder.
	 *
	 * @param decoder The expression decoder.
	 */
	public IdentifierExpressionValidator(ExpressionDecoder decoder) {
		// This and the following constructors leave acceptAllIdentifiers false, so reparse always
		// defers to the superclass for them.
		super(decoder);
	} // <init>(ExpressionDecoder)

	/**
	 * Creates expression validator for a single java class.
	 *
	 * @param clazz The class.
	 */
	public IdentifierExpressionValidator(Class clazz) {
		super(clazz);
	} // <init>(Class)

	/**
	 * Creates expression validator for a single java class.
	 *
	 * @param clazz The class.
	 * @param option The field option.
	 */
	public IdentifierExpressionValidator(Class clazz, int option) {
		super(clazz, option);
	} // <init>(Class,int)


	/**
	 * Creates expression validator for a single java class.
	 *
	 * @param clazz The class.
	 * @param option The field option.
	 * @param acceptFinal Accept final identifier values.
	 */
	public IdentifierExpressionValidator(Class clazz, int option, boolean acceptFinal) {
		super(clazz, option, acceptFinal);
	} // <init>(Class,int,boolean)

	/**
	 * Creates expression validator for a several java class.
	 *
	 * @param classes The classes.
	 */
	public IdentifierExpressionValidator(Class[] classes) {
		super(classes);
	} // <init>(Class[])

	/**
	 * Creates expression validator for several java class.
	 *
	 * @param classes The classes.
	 * @param option The field option.
	 */
	public IdentifierExpressionValidator(Class[] classes, int option) {
		super(classes, option);
	} // <init>(Class[],int)

	/**
	 * Creates expression validator for a several java class.
	 *
	 * @param classes The classes.
	 * @param option The field option.
	 * @param acceptFinal Accept final identifier values.
	 */
	public IdentifierExpressionValidator(Class[] classes, int option, boolean acceptFinal) {
		super(classes, option, acceptFinal);
	} // <init>(Class[],int,boolean)

	//
	// ExpressionReparser methods
	//

	/**
	 * This function allows subclasses to "re-parse" a piece of text which was not
	 * parsed by the loaded grammar. This provides a facility to provide ad-hoc
	 * extensible syntax.
	 * 
	 * @param expression The expression to re-parse.
	 * @param context The context to use to re-parse by.
	 * @return An object to substitute for the parsed node.
	 * @exception ExpressionException An error occured re-parsing the result.
	 */
	protected Object reparse(Expression expression, ExpressionContext context)
		throws ExpressionException {
		// Arbitrary identifiers are only produced when accept-all is on; otherwise the superclass
		// decides.
		if (!acceptAllIdentifiers) {
			return super.reparse(expression,context);
		}
		if (expression == null) {
			throw new NullPointerException("invalid null expression");
		}
		if (expression instanceof TextExpression) {
			String text = ((TextExpression)expression).getText().trim();
			// The text is trimmed before use as a key. The FakeIdentifier constructor throws a
			// lexical exception for an invalid key or a context that does not support Object.
			return new FakeIdentifier(text, context);
		}
		// Anything other than text is not substituted.
		return null;
	} // reparse(Expression,ExpressionContext):Object

	//
	// ExpressionValidator methods
	//

	/**
	 * Validates the expression within the context. If there are any errors
	 * they are signaled by raising an exception.
	 *
	 * @param expression The expression to validate.
	 * @param context The context to validate by.
	 * @return The type of the result, if known. e.g., selections would return
	 *         the field type of the selected field.
	 * @exception ExpressionSemanticException The expression cannot be processed
	 *            within the context.
	 * @see #validate
	 */
	public Class validate(Expression expression, ExpressionContext context)
		throws ExpressionSemanticException {
		// Superclass validation runs first. Then the result must be assignable: a Selection or an
		// Identifier, which includes FakeIdentifier. A null result is allowed.
		Class type = super.validate(expression,context);
		Object result = expression.getResult();
		if (result != null && !(result instanceof Selection) &&
			!(result instanceof Identifier)) {
			throw new ExpressionSemanticException("unassignable expression: "+result);
		}
		return type;
	} // validate(Expression,ExpressionContext):Class

	//
	// Object serialization methods
	//

	/** Custom deserialization. */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Stream format is an int version, then the accept-all flag.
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

	/** Custom deserialization for the current version. */
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		acceptAllIdentifiers = in.readBoolean();
	} // readObjectCurrentVersion(ObjectInputStream)

	/** Custom serialization for the current version. */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeBoolean(acceptAllIdentifiers);
	} // writeObjectCurrentVersion(ObjectOutputStream)

	/** Custom deserialization for an uknown version. */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		switch (version) {
			case 1: {
				// Version 1 streams carry no flag, so nothing is read and accept-all is off.
				acceptAllIdentifiers = false;
				break;
			}

			default:
				throw new IOException("unsupported version format: "+version);
		}
	} // readObjectIncompatibleVersion(int,ObjectInputStream)

} // class IdentifierExpressionValidator
