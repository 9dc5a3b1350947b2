package com.cisco.expression;

import com.cisco.manager.Manager;

import java.io.Reader;
import java.util.Iterator;
import java.util.List;

/**
 * A global expression subsystem management facility.
 *
 * <p> <em>Subclass Notes:</em> a subclass installs itself through
 * {@link #setManager(ExpressionManager)}.
 */
public abstract class ExpressionManager extends Manager
{

    /**
     * Install the given manager as the current expression manager.
     * @return the bridge between the new expression facility and the
     * provided one.
     */
    protected static final ExpressionBridge
	setManager ( ExpressionManager manager )
	throws SecurityException
    {
	// Installation goes through Expression, and a SecurityException raised there propagates to the
	// caller. A new bridge is returned on every call, including a repeated install.
	Expression.setManager(manager);
	// The bridge is created only after the manager is installed. If installation throws, no bridge
	// is returned.
	return new ExpressionBridge();
    }

    /**
     * Destroy this expression manager.
     * The current expression manager is unset before calling super.destroy().
     */
    protected void destroy()
    {
	// The global manager is unset before the base teardown, so during and after super.destroy()
	// this manager is no longer current. Subclasses overriding destroy() should call this method
	// to keep that order.
	Expression.setManager2Null();

	// Base manager teardown runs last, after the expression subsystem has been detached.
	super.destroy();
    }

    /**
     * To override the data string formatting facility.
     */
    public abstract String stringOf ( Object data );

    /**
     * To override the expression parsing facility.
     * @param text the expression to parse.
     * @param parameterNames the list of parameter names.
     * @param context the expression context to parse in.
     */
    public abstract Object parse ( String text, List parameterNames,
				   ExpressionContext context )
	throws ExpressionException;

    /**
     * To override the expression parsing facility.
     * @param reader the expression to parse.
     * @param parameterNames the list of parameter names.
     * @param context the expression context to parse in.
     */
    public abstract Object parse ( Reader reader, List parameterNames,
				   ExpressionContext context )
	throws ExpressionException;

    /**
     * To override the Java class parsing facility.
     */
    public abstract ClassDescriptor parseClass ( String name,
						 ExpressionContext context )
	throws ExpressionException;

    /**
     * To promote the given class.
     * @throws ExpressionLexicalException if the promotion is invalid.
     */
    public abstract Class promote ( Class from, boolean to )
	throws ExpressionLexicalException;

    /**
     * To unwrap a Java wrapper class into a primitive
     * if possible; otherwise, just return the object itself.
     */
    public abstract Object unwrap ( Object data, Class from )
	throws ExpressionEvaluationException;

    /**
     * To increment a number.
     */
    public abstract Number increment ( Number data );

    /**
     * To decrement a number.
     */
    public abstract Number decrement ( Number data );

    /**
     * Whether class "from" is compatible with class "to".
     * @param from The class of the object being cast.
     * @param to The class to cast the object to.
     */
    public abstract boolean isCompatible ( Class from, Class to );

    /**
     * To override the expression convertability facility.
     *
     * @param from The class of the object being cast.
     * @param to The class to cast the object to.
     * @return the class for the conversion, or null.
     * @throws ExpressionLexicalException if the conversion is invalid.
     */
    public abstract Class convertableTo ( Class from, Class to )
	    throws ExpressionLexicalException;
    
    /**
     * To override the expression conversion facility.
     * @param from the object to perform the conversion on.
     * @param to the type to convert to.
     * @param format a format string, or another type-specific conversion argument.
     * @throws ExpressionException if the conversion fails.
     */
    public abstract Object convert ( Object from, Class to, String format )
	throws ExpressionException;

    /**
     * Get the parameter names associated with encoding an
     * instance of type <code>type</code> to type <code>to</code>.
     * @param type the type to convert from.
     * @param to the type to convert to.
     */
    public abstract String[] getEncodingInfo ( Class type, Class to );

    /**
     * Get the parameter names associated with decoding an
     * instance of type <code>type</code> to type <code>to</code>.
     * @param type the type to convert from.
     * @param to the type to convert to.
     */
    public abstract String[] getDecodingInfo ( Class type, Class to );

    /**
     * Get the types which can be encoded into instances of
     * class <code>to</code>.
     * @param to the type to convert to.
     */
    public abstract Class[] getEncodingSourceTypes ( Class to );

    /**
     * Get the types which instances of class <code>from</code>
     * can be decoded into.
     * @param from the type to convert from.
     */
    public abstract Class[] getDecodingResultTypes ( Class from );

    /**
     * To override the pop-up editor for expressions.
     * @param expression the expression panel to edit.
     * @param updater the evaluator for the edited expression.
     */
    public abstract void openEditor ( ExpressionPanel expression,
				      ExpressionPanel.Evaluator updater );

    /**
     * To override the pop-up editor for expressions.
     * @param expression the expression panel to edit.
     */
    public abstract void openEditor ( ExpressionPanel expression );

    /**
     * Get the built-in items users of an expression of any of the
     * given classes may want to use.
     * @param types the data types of the expression in question.
     * @param calls whether function calls are included.
     */
    public abstract Iterator getSystemItemsFor ( Class[] types,
						 boolean calls );

    /**
     * The default expression context.
     */
    public abstract ExpressionContext getDefaultContext();

    /**
     * @return true if the given word is a keyword, false otherwise
     */
    public abstract boolean isKeyword ( String word );

    /**
     * To check if the given expression identifier is valid.
     * @throws ExpressionLexicalException if the expression identifier is invalid.
     */
    public abstract void checkIdentifier ( String id )
	throws ExpressionLexicalException;

    /**
     * @param clazz the Java class to test
     * @return true if parameter-worthy class, false otherwise
     */
    public abstract boolean isParameter ( Class clazz );

    /**
     * Transform a password string given by the user
     * into the value to use for it.
     * @param password the secret data just entered by user.
     * @return the transformed string.
     */
    public abstract String encodePassword ( String password )
	throws ExpressionException;

}
