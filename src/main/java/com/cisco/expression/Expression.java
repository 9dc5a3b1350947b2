package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A not parsed expression that must be parsed by the <code>parse()</code>
 * method before.
 */
public abstract class Expression implements Serializable {

    /**
     * This stays fixed so that old streams still resolve to this class. Layout changes are tracked
     * by CURRENT_VERSION, which is written into the stream.
     */
    static final long serialVersionUID = 883746489889892731L;
    /**
     * This is written as the first int of every serialized expression, and readObject uses it to
     * pick the field layout.
     */
    private static final int CURRENT_VERSION = 6;
    /**
     * The four states are ordered, and isParsed, isReduced and isPreprocessed test with ">=", so
     * the numeric order must stay NOT_PARSED < PARSED < REDUCED < PREPROCESSED. A new state has to
     * be slotted in by value, not appended.
     */
    private static final int NOT_PARSED = 0;
    private static final int PARSED     = 1;
    private static final int REDUCED    = 2;
    private static final int PREPROCESSED = 3;

    /**
     * Invalid class representing an empty expression
     */
    public final static class Empty implements Serializable {
        public static final Empty VALUE = new Empty();
        private Empty() {};
        public boolean equals(Object obj) {
            return (obj instanceof Empty);
        }
        public String toString() {
            return "<EMPTY>";
        }
    }

    // expression manager used to parse the expressions
    private static ExpressionManager manager = null;

    /**
     * Defines the expression manager; it can only be defined once
     */
    static final void setManager(ExpressionManager manager) throws SecurityException {
        // The manager can be set only once; setManager2Null must be called before a different one
        // can be installed.
        if (Expression.manager != null) {
            throw new SecurityException("expression manager is already defined");
        }
        Expression.manager = manager;
    }

    /**
     * Retrieves the expression set manager if it has been defined
     */
    static final ExpressionManager getManager() {
        // Almost every static helper below depends on this check, so they all throw
        // IllegalStateException until a manager is set.
        if (manager == null) {
            throw new IllegalStateException("expression manager is not initialized");
        }
        return manager;
    }

    /**
     * Clears the expression manager
     */
    static final void setManager2Null() {
        manager = null;
    }

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Returns the specified classes without the Empty class
     */
    static Class[] stripEmptyExprClass(Class[] classes) {
        // Class identity is compared and order is kept; for example {Integer, Empty, String}
        // becomes {Integer, String}.
        ArrayList cs = new ArrayList(classes.length);
        for (int i=0; i < classes.length; i++) {
            if (classes[i] != Empty.class) {
                cs.add(classes[i]);
            }
        }
        return (Class[]) cs.toArray(new Class[cs.size()]);
    }

    /**
     * This builds an English list from the compressed type names, with Selection and Empty left
     * out. Two types give "A or B", three give "A, B, or C", and one gives "A". A null array, or
     * one holding only filtered classes, gives "".
     */
    static String getResultTypesString(Class[] classes) {
        StringBuffer buf = new StringBuffer();
        if (classes != null) {
            // filter out Selection.class and Empty.class
            ArrayList fclasses = new ArrayList(classes.length);
            for (int i=0; i < classes.length; i++) {
                if ((!classes[i].equals(Selection.class)) &&
                    (!classes[i].equals(Empty.class))) {
                    fclasses.add(classes[i]);
                }
            }
            if (!fclasses.isEmpty()) {
                Class c = (Class) fclasses.get(0);
                buf.append(getDefaultContext().compressType(c));
                // Exactly two types take " or " with no comma; from three up the loop adds ", "
                // before every later type and "or " before the last.
                if (fclasses.size() == 2) {
                    c = (Class) fclasses.get(1);
                    buf.append(" or ").append(getDefaultContext().compressType(c));
                }
                else {
                    for (int i=1; i < fclasses.size(); i++) {
                        c = (Class) fclasses.get(i);
                        buf.append(", ");
                        if (i == (fclasses.size() - 1)) {
                            buf.append("or ");
                        }
                        buf.append(getDefaultContext().compressType(c));
                    }
                }
            }
        }
        return buf.toString();
    }

    /**
     * Parses a formula string as a class name declaration with optional
     * array information.
     *
     * @see #classOf
     */
    public static ClassDescriptor parseClass(String formula, ExpressionContext context)
        throws ExpressionException {
        return getManager().parseClass(formula, context);
    }

    /**
     * Returns the string representation for a given expression result object
     *
     * @param obj  object to decode
     * @return     string of the encoded object
     */
    public static String stringOf(Object obj) {
        return getManager().stringOf(obj);
    }

    /**
     * Returns the reduced parsed expression result.  Only an instance of Node
     * is reduced; any other object is returned as is
     *
     * @param obj  parsed object to reduce
     * @return     reduced object value
     */
    public static Object reduceOf(Object obj, ExpressionContext context)
        throws ExpressionException {
        // Only a Node is reduced; a constant or null is returned unchanged.
        return (obj instanceof Node) ? ((Node) obj).reduce(context) : obj;
    }

    /**
     * Called to validate an expression at preprocess time.  This will be called after
     * the expression was reduced.
     * @param obj  reduced object to preprocess
     */
    public static void preprocess(Object obj, ExpressionContext context)
        throws ExpressionException {
        if (obj instanceof Node) {
            ((Node) obj).preprocess(context);
        }
    }

    /**
     * Returns the evaluated parsed expression result.  If the parsed result
     * is not an instance of Node then this result is the same as the evaluated
     * result returned by this method.  If this parsed result is an instance of
     * Node then this node will be evaluated and its result then returned.
     *
     * @param obj  parsed object to evaluate
     * @return     evaluated object value
     */
    public static Object valueOf(Object obj, ExpressionContext context)
        throws ExpressionException {
        return (obj instanceof Node) ? ((Node) obj).evaluate(context) : obj;
    }

    /**
     * Returns the evaluated parsed expression result.  If the parsed result
     * is not an instance of Node then this result is the same as the evaluated
     * result returned by this method.  If this parsed result is an instance of
     * Node then this node will be evaluated and its result then returned.
     * Extra arguments are available for evaluation.
     *
     * @param obj  parsed object to evaluate
     * @param args extra arguments to pass into the node function
     * @return     evaluated object value
     */
    public static Object valueOf(Object obj, ExpressionContext context, Object[] args)
        throws ExpressionException {
        return (obj instanceof Node) ? ((Node) obj).evaluate(context, args) : obj;
    }

    /**
     * Returns the converted object retrieved from the parsing method
     * for the specified expression string to be
     * evaluated with the specified return type
     *
     * @param type class of converted object
     * @param obj  object to convert
     * @return     object as the converted class type
     */
    public static Object convert(Object obj, Class type)
        throws ExpressionException {
        return getManager().convert(obj, type, null);
    }

    /**
     * Returns the converted object retrieved from the parsing method
     * for the specified expression string to be
     * evaluated with the specified return type from external information
     *
     * @param type class of converted object
     * @param obj  object to convert
     * @param info string of information about the object to convert
     * @return     object as the converted class type
     */
    public static Object convert(Object obj, Class type, String info)
        throws ExpressionException {
        return getManager().convert(obj, type, info);
    }

    /**
     * Returns the evaluated parsed expression result's class type.
     * If the result object is null then null will be returned.
     * null will also be returned when the node type is undefined
     *
     * @param obj           parsed object to find type
     * @return              evaluated result class
     */
    public static Class classOf(Object obj) {
        // For a Node this is its declared type, which may be null. A null object also gives null.
        return (obj instanceof Node) ? ((Node) obj).getType() : ((obj == null) ? null : obj.getClass());
    }

    /**
     * Returns the promote class expanded to an object of an equivalent
     * or higher level
     */
    public static Class promote(Class clazz) throws ExpressionLexicalException {
        return promote(clazz, true);
    }

    /**
     * Returns the promote class expanded to an object of an equivalent
     * or higher level
     */
    public static Class promote(Class clazz, boolean array) throws ExpressionLexicalException {
        return getManager().promote(clazz, array);
    }

    /**
     * Returns the object or value converted to the specified class type
     */
    public static Object unwrap(Object obj, Class type) throws ExpressionEvaluationException {
        return getManager().unwrap(obj, type);
    }

    /**
     * Increments the number to the next higher value of similar type
     */
    public static Number increment(Number num) {
        return getManager().increment(num);
    }

    /**
     * Decrements the number to the next lower value of similar type
     */
    public static Number decrement(Number num) {
        return getManager().decrement(num);
    }

    /**
     * Returns evaluated true only if the evaluated value object's class type
     * is compatible with the specified class
     *
     * @param obj   object to determine class type
     * @param clazz class type to compare
     * @return      true if object class is assignable to specified class
     */
    public static boolean instanceOf(Object obj, Class clazz) {
        return isAssignableTo(classOf(obj), clazz);
    }

    /**
     * Returns true only if the evaluated class type is compatible with
     * the specified class
     *
     * @param type  class type to determine compatibility
     * @param clazz class type to compare
     * @return      true if class is assignable to specified class
     */
    public static boolean isAssignableTo(Class type, Class clazz) {
        // A null target class matches only a null type. A null type counts as "any type" and
        // matches every non-null class.
        if (clazz == null) {
            return (type == null);
        }
        else {
            return (type == null) ? true : clazz.isAssignableFrom(type);
        }
    }

    /**
     * Returns evaluated true only if the evaluated value object's class type
     * is compatible with any of the specified classes
     *
     * @param obj    object to determine class type
     * @param classes classes type to compare to object class type
     * @return       true if object class is assignable to at least one of the specified
     *               classes
     */
    public static boolean instanceOf(Object obj, Class[] classes) {
        return isAssignableTo(classOf(obj), classes);
    }

    /**
     * Returns true only if the evaluated class type is compatible with
     * the specified class
     *
     * @param type   class type to determine compatibility
     * @param classes classes type to compare to object class type
     * @return       true if the class is assignable to at least one of the
     *               specified classes
     */
    public static boolean isAssignableTo(Class type, Class[] classes) {
        // A null array matches only a null type. An empty array matches nothing.
        if (classes == null) {
            return (type == null);
        }
        for (int i=0; i < classes.length; i++) {
            if (isAssignableTo(type, classes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only if any of the specified types can be assigned to the specified class
     */
    public static boolean isAssignableTo(Class[] types, Class clazz) {
        // Here the array holds candidate source types. A null array matches only a null target,
        // and an empty array matches nothing.
        if (types == null) {
            return (clazz == null);
        }
        for (int i=0; i < types.length; i++) {
            if (isAssignableTo(types[i], clazz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns evaluated true only if the evaluated value object's class type
     * is compatible with the specified class with or without automatic conversion
     * to the compatible class
     *
     * @param obj   object to determine class type
     * @param clazz class type to compare
     * @return      true if object class is assignable to specified class
     */
    public static boolean isCompatible(Object obj, Class clazz) {
        return isConvertableTo(classOf(obj), clazz);
    }

    /**
     * Returns true only if the class type can be converted to the specified
     * class through automatic conversion
     *
     * @param type  class type to determine compatibility
     * @param clazz class type to compare
     * @return      true if class type is assignable to specified class
     */
    public static boolean isConvertableTo(Class type, Class clazz) {
        // The manager takes the target class first and the source type second, the reverse of this
        // method's parameters.
        return getManager().isCompatible(clazz, type);
    }

    /**
     * Returns evaluated true only if the evaluated value object's class type
     * is compatible with any of the specified classes
     *
     * @param obj    object to determine class type
     * @param classes classes type to compare to object class type
     * @return       true if object class is assignable to at least one of the specified
     *               classes
     */
    public static boolean isCompatible(Object obj, Class[] classes) {
        return isConvertableTo(classOf(obj), classes);
    }

    /**
     * Returns true only if the evaluated class type is compatible with
     * the specified class
     *
     * @param type   class type to determine compatibility
     * @param classes classes type to compare to object class type
     * @return       true if the class is assignable to at least one of the
     *               specified classes
     */
    public static boolean isConvertableTo(Class type, Class[] classes) {
        if (classes == null) {
            return (type == null);
        }
        for (int i=0; i < classes.length; i++) {
            if (isConvertableTo(type, classes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the default context defined by the application
     *
     * @return the default context
     */
    public static ExpressionContext getDefaultContext() {
        return getManager().getDefaultContext();
    }

    /**
     * Returns true if the string is a keyword defined in the expression language
     *
     * @param str keyword string element to check
     */
    public static boolean isKeyword(String str) {
        // A null string returns false without touching the manager, so it cannot throw
        // IllegalStateException.
        return (str != null) ? getManager().isKeyword(str) : false;
    }

    /**
     * Returns false if the string does not meet the requirements for an identifier
     *
     * @param str identifier string element to check
     */
    public static boolean isIdentifier(String str) {
        // Only lexical failures are turned into false; a missing manager still throws
        // IllegalStateException.
        try {
            checkIdentifier(str);
            return true;
        }
        catch (ExpressionLexicalException e) {
            return false;
        }
    }

    /**
     * Throws an exception if the string does not meet the requirements for an identifier
     *
     * @param str identifier string element to check
     */
    public static void checkIdentifier(String str) throws ExpressionLexicalException {
        getManager().checkIdentifier(str);
    }

    /**
     * Encoded password protecting the expression
     */
    String password = null;

    /**
     * Selections used when parsing the expression
     */
    ArrayList selections = new ArrayList(5);

    /**
     * Vetoers that should reject objects for invalid data
     */
    private LinkedList vetoers = new LinkedList();

    /**
     * When true, the validator encoding is skipped while parsing
     */
    transient boolean skipEncoding = false;


    /**
     * Extra parse info state
     */
    private String info = null;

    /**
     * Result of the reduced parsed expression
     */
    private Object result = null;

    /**
     * True when expression is only instanciated with a constant value for result
     */
    private boolean constant = false;

    /**
     * Flag indicating the state of the expression
     */
    private int state = NOT_PARSED;

    /**
     * Creates a non-parsed expression
     */
    public Expression() {}

    /**
     * Creates parsed expression with the same state as the specified expression
     *
     * @param expr parse expression to clone
     */
    public Expression(Expression expr) {
        // A null source leaves the fresh unparsed defaults.
        if (expr == null) {
            // keeps the non-parsed default state
        }
        else {
            // first copy reference to parsed attributes
            info = expr.info;
            result = expr.result;
            constant = expr.constant;
            state = expr.state;

            // since the expression is cloned, the password should be identical
            password = expr.password;

            // copy the arraylist itself
            selections = (ArrayList) expr.selections.clone();

            // copy the vetoers
            vetoers = (LinkedList) expr.vetoers.clone();
        }
    }

    /**
     * Creates parsed expression with constant result (as in not an instance of Node)
     *
     * @param result constant value that should be set as the parsed result
     */
    public Expression(Object result) {
        // A Node would need parsing and reduction, so only already evaluated values are accepted
        // here.
        if (result instanceof Node) {
            throw new IllegalArgumentException("result must be a constant");
        }
        // An Expression argument is copied like the copy constructor, so the new expression is
        // constant only if the source was.
        if (result instanceof Expression) {
            // use the attributes sets copied from 'result' expression
            Expression expr = (Expression) result;
            // first copy reference to parsed attributes
            info = expr.info;
            this.result = expr.result;
            constant = expr.constant;
            state = expr.state;

            // since the expression is cloned, the password should be identical
            password = expr.password;

            // copy the arraylist itself
            selections = (ArrayList) expr.selections.clone();

            // copy the vetoers
            vetoers = (LinkedList) expr.vetoers.clone();
        }
        else {
            // optimized for constant result without state or vetoers
            info = null;
            // A constant result starts PREPROCESSED, and parse, reduce, preprocess and evaluate
            // then skip all work except running the vetoers.
            this.result = result;
            constant = true;
            // Note: become a PREPROCESSED state instead of an ideal REDUCED state
            state = PREPROCESSED;
        }
    }

    /**
     * Returns true only if the parsed result of the expression is guaranteed to
     * be immutable
     *
     * @return true only if result will not change as status is changed
     */
    boolean isConstant() {
        return constant;
    }

    /**
     * Parses the formula through the expression manager and stores the parsed
     * result.  Constant results are checked by the vetoers
     * @param  formula input formula
     * @param  context expression context required for parsing the formula
     * @return the parse expression
     */
    protected final Object parse(String formula, ExpressionContext context) throws ExpressionException {
        Object result = this.result;
        // A constant expression is never reparsed; the formula is ignored and only the vetoers run
        // on the fixed result.
        if (!constant) {
            synchronized (this) {
                result = getManager().parse(formula, selections, context);
                if (result instanceof Node) {
                    state = PARSED;
                }
                else {
                    // A non-Node parse result is vetoed before it is stored. A veto exception
                    // leaves the previous result in place, because the assignment below comes
                    // after the vetoers.
                    Iterator i = vetoers.iterator();
                    while (i.hasNext()) {
                        ((ExpressionVetoer) i.next()).veto(this, result);
                    }
                    state = PREPROCESSED;
                }
                // The new result is stored only after the state has been set, all inside the lock.
                this.result = result;
            }
        }
        else {
            Iterator i = vetoers.iterator();
            while (i.hasNext()) {
                ((ExpressionVetoer) i.next()).veto(this, result);
            }
        }
        return result;
    }

    /**
     * Parses the formula read from the stream through the expression manager and
     * stores the parsed result.  Constant results are checked by the vetoers
     * @param  stream input byte stream to parse
     * @param  context expression context required for parsing the formula
     * @return the parse expression
     */
    protected final Object parse(Reader stream, ExpressionContext context) throws ExpressionException {
        Object result = this.result;
        if (!constant) {
            synchronized (this) {
                // This follows the same rules as parse(String, ...), except that the formula is
                // read from the stream.
                result = getManager().parse(stream, selections, context);
                if (result instanceof Node) {
                    state = PARSED;
                }
                else {
                    Iterator i = vetoers.iterator();
                    while (i.hasNext()) {
                        ((ExpressionVetoer) i.next()).veto(this, result);
                    }
                    state = PREPROCESSED;
                }
                this.result = result;
            }
        }
        else {
            Iterator i = vetoers.iterator();
            while (i.hasNext()) {
                ((ExpressionVetoer) i.next()).veto(this, result);
            }
        }
        return result;
    }

    /**
     * Returns true only if expression has been protected with a password
     *
     * @return true if expression is protected with a password
     */
    public final boolean isProtected() {
        return (this.password != null);
    }

    /**
     * Returns true only if specified password is equivalent to protected password
     *
     * @param pwd the current password to match
     * @return true if matches password (or protected password is null)
     */
    public final boolean matches(String pwd) throws ExpressionException {
        // With no password set, any pwd, including null, matches. Otherwise pwd is encoded by the
        // manager and compared with the stored encoded form.
        return ((this.password == null) || (this.password.equals(getManager().encodePassword(pwd))));
    }

    /**
     * Sets a new password encoded by the expression manager once the original
     * password matches
     * @param  pwd the password to set
     * @param  orig the original password needed to change
     */
    public final void setPassword(String pwd, String orig) throws ExpressionException {
        // Changing or removing a password needs the current one; pwd null removes protection.
        if (!matches(orig)) {
            throw new SecurityException("original password mistmatch");
        }
        else {
            password = (pwd != null) ? getManager().encodePassword(pwd) : null;
        }
    }

    /**
     * Resets the value and state of the expression
     *
     * @see #isParsed
     * @see #isPreprocessed
     * @see #getResult
     */
    public final void reset() {
        // Only the parse state is cleared. Selections, vetoers and password stay, and clearing
        // constant makes a constant expression parseable again. A ConstantExpression has no
        // source to parse again, so it keeps its value.
        if (this instanceof ConstantExpression) {
            return;
        }
        synchronized (this) {
            this.info = null;
            this.result = null;
            this.state = NOT_PARSED;
            this.constant = false;
        }
    }

    /**
     * Returns true if expression parsed
     *
     * @return true if expression was parsed
     */
    public final boolean isParsed() {
        return (this.state >= PARSED);
    }

    /**
     * Returns true if expression reduced
     *
     * @return true if expression was reduced
     */
    public final boolean isReduced() {
        return (this.state >= REDUCED);
    }

    /**
     * Returns true if expression preprocessed
     *
     * @return true if expression was preprocessed
     */
    public final boolean isPreprocessed() {
        return (this.state >= PREPROCESSED);
    }

    /**
     * Returns the parsed result of the expression
     *
     * @return parsed result
     * @see    #reset
     * @see    #isParsed
     * @see    #isPreprocessed
     */
    public final Object getResult() {
        synchronized (this) {
            // A parsed expression may still hold a null result; only the unparsed state throws.
            if (this.state == NOT_PARSED) {
                throw new IllegalStateException("expression was not parsed");
            }
            return this.result;
        }
    }

    /**
     * Returns the class type of the parsed expression result
     *
     * @see #reset
     * @see #isParsed
     * @see #isPreprocessed
     * @see #getResult
     * @return expression result's class descriptor;
     *         null can be return when the expression can produce a result of any
     *         class type
     */
    public final Class getResultType() {
        Object result = getResult();
        if (result == null) {
            return null;
        }
        else {
            return (result instanceof Node) ? ((Node) result).getType() : result.getClass();
        }
    }

    /**
     * Returns the class type of the parsed expression result
     *
     * @see #getResultType
     * @return the class of the non-encoded expression result;
     *         null can be return when the expression can produce a result of any
     *         class type
     */
    public final Class getNonEncodedResultType() {
        Object result = getResult();
        // Nested encodings are unwrapped until a node that is not an EncodingNode is reached, so
        // the type is that of the innermost value.
        while (result instanceof EncodingNode) {
            result = ((EncodingNode) result).getEncodedNode();
        }
        if (result == null) {
            return null;
        }
        else {
            return (result instanceof Node) ? ((Node) result).getType() : result.getClass();
        }
    }

    /**
     * Method to describe the type of encoding method used by the expression
     * class
     *
     * @param info string added to indicate the encoding method and other info
     * @see #getEncodingInfo
     */
    public void setEncodingInfo(String info) {
        this.info = info;
    }

    /**
     * Method to describe the type of encoding method used by the expression
     * class at parse time
     *
     * @see #setEncodingInfo
     */
    public String getEncodingInfo() {
        return this.info;
    }

    /**
     * Returns true only if the expression result's class type is compatible
     * with the specified class
     *
     * @param clazz the class used to determine compatibility
     * @return      true if expression result is an instance of
     *              the specified class
     */
    public final boolean isInstanceOf(Class clazz) {
        Class type = getResultType();
        // A null result type, meaning any type, is accepted before the argument is checked, so a
        // null clazz only throws when a real type exists.
        if (type == null) {
            return true;
        }
        if (clazz == null) {
            throw new NullPointerException("invalid null class");
        }
        return clazz.isAssignableFrom(type);
    }

    /**
     * Returns true only if the expression result's class type is compatible
     * with any of the specified classes
     *
     * @param classes the classes used to determine compatibility
     * @return        true if expression result is an instance of
     *                the specified class
     */
    public final boolean isInstanceOf(Class[] classes) {
        Class type = getResultType();
        if (type == null) {
            return true;
        }
        if (classes == null) {
            throw new NullPointerException("invalid null list of classes");
        }
        // An empty array is rejected outright rather than returning false. A null element throws
        // as soon as the loop reaches it.
        if (classes.length == 0) {
            throw new IllegalArgumentException("invalid empty list of classes");
        }
        for (int i=0; i < classes.length; i++) {
            Class clazz = classes[i];
            if (clazz == null) {
                throw new NullPointerException("invalid null class");
            }
            if (clazz.isAssignableFrom(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only if the expression result's class type is compatible
     * with the specified class or if automatic conversion to the compatible
     * class can occur
     *
     * @param clazz   the class used to determine compatibility
     * @return        true if expression result is an instance of
     *                the specified class
     */
    public final boolean isCompatible(Class clazz) {
        // Unlike isCompatible(Class[]), a null clazz throws even when the result type is null.
        if (clazz == null) {
            throw new NullPointerException("invalid null class");
        }
        return getManager().isCompatible(clazz, getResultType());
    }

    /**
     * Returns true only if the expression result's class type is compatible
     * with any of the specified classes, or if automatic conversion to the
     * first compatible class can occur
     *
     * @param classes the classes used to determine compatibility
     * @return        true if expression result is an instance of
     *                the specified class
     */
    public final boolean isCompatible(Class[] classes) {
        Class type = getResultType();
        // A null result type is compatible with anything, and the array is not checked in that
        // case.
        if (type == null) {
            return true;
        }
        if (classes == null) {
            throw new NullPointerException("invalid null list of classes");
        }
        if (classes.length == 0) {
            throw new IllegalArgumentException("invalid empty list of classes");
        }
        for (int i=0; i < classes.length; i++) {
            Class clazz = classes[i];
            if (clazz == null) {
                throw new NullPointerException("invalid null class");
            }
            if (getManager().isCompatible(clazz, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the specified class if the expression result's class type is compatible
     * with any of the specified class.  In the compatible case, the class type
     * is converted into a compatible class.
     *
     * @param clazz        the class used to determine compatibility
     * @param compatible   true if accepts compatible result with auto conversion
     * @param supportsNull true only if the expression result's class can be null
     * @return             the class type of the parsed expression result
     * @see                #validate(Class[], boolean, boolean)
     * @see                #validate(ExpressionValidator, ExpressionContext)
     * @throws             ExpressionSemanticException
     */
    public final Class validate(Class clazz, boolean compatible, boolean supportsNull)
        throws ExpressionSemanticException {
        // This wraps the class in a one-element array and validates with no context.
        return validate(new Class[] {clazz}, compatible, supportsNull);
    }

    /**
     * Returns the specified class if the expression result's class type is compatible
     * with any of the specified class.  In the compatible case, the class type
     * is converted into a compatible class.
     *
     * @param classes      the classes used to determine compatibility
     * @param compatible   true if accepts compatible result with auto conversion
     * @param supportsNull true only if the expression result's class can be null
     * @return             the class type of the parsed expression result
     * @see                #validate(ExpressionValidator, ExpressionContext)
     * @throws             ExpressionSemanticException
     */
    public final Class validate(Class[] classes, boolean compatible, boolean supportsNull)
        throws ExpressionSemanticException {
        return new ExpressionValidator(classes, compatible, supportsNull).validate(this, null);
    }

    /**
     * Returns the class type of the expression result for comparison with a
     * return class type specified
     *
     * @param validator validator to compare against expression result, this validator may be
     *                  null so in that case any result will be valid for the expression
     * @param context   the expression context to use for validation
     * @return          the class type of the parsed expression result
     * @see             #validate(Class, boolean, boolean)
     * @throws          ExpressionSemanticException
     */
    public final Class validate(ExpressionValidator validator, ExpressionContext context)
        throws ExpressionSemanticException {
        if (validator != null) {
            return validator.validate(this, context);
        }
        else {
            // Without a validator any result is accepted, and its type is returned as is.
            return getResultType();
        }
    }

    /**
     * Parses the current expression to create any intermediate internal state
     *
     * @param  context expression context required for parsing the formula
     * @return         the parse expression
     * @see            #parse(ExpressionContext, ExpressionValidator)
     * @see            #parse(ExpressionContext, Class, boolean, boolean)
     * @see            #parse(ExpressionContext, Class[], boolean, boolean)
     */
    public abstract Object parse(ExpressionContext context) throws ExpressionException;

    /**
     * Parses the current expression to verifies its result type is compatible with the type
     * specified
     *
     * @param  context   expression context required for parsing the formula
     * @param  validator validator to compare against expression result.  This validator may be
     *                  null so in that case any result will be valid for the expression
     * @return           the parse expression
     * @see              #parse(ExpressionContext)
     * @see              #parse(ExpressionContext, Class, boolean, boolean)
     * @see              #parse(ExpressionContext, Class[], boolean, boolean)
     * @see              #validate(ExpressionValidator, ExpressionContext)
     * @see              ExpressionValidator
     * @throws           ExpressionSemanticException
     */
    public final Object parse(ExpressionContext context, ExpressionValidator validator)
        throws ExpressionException {
        // A constant expression skips parsing, encoding, vetoers and validation here, and just
        // returns the stored result.
        Object result = this.result;
        if (!constant) {
            Object oresult;
            int ostate;
            // The parse, the encoding and any reparse all run under the instance lock. The nested
            // synchronized blocks below re-enter the same monitor.
            synchronized (this) {
                // save state on entry
                oresult = this.result;
                // The state and result on entry are kept so that a failed encoding or validation
                // can roll the expression back to where it was.
                ostate = this.state;
                // continue to parse the formula
                try {
                    result = parse(context);
                    try {
                        // store the validator encoding information
                        if (!skipEncoding && (validator != null)) {
                            // The stored result becomes the encoded value, but the local result,
                            // which this method returns, stays the unencoded parse result. State
                            // moves to PREPROCESSED only for a non-Node result; a Node keeps the
                            // state parse() gave it.
                            this.result = validator.encode(result, info, this);
                            if (!(result instanceof Node)) {
                                state = PREPROCESSED;
                            }
                        }
                    }
                    catch (ExpressionException e) {
                        // This restores only state and result. Anything parse(context) changed
                        // before encode failed, such as info, is left as is.
                        synchronized (this) {
                            // restore the original parsing and state information
                            this.state = ostate;
                            this.result = oresult;
                        }
                        // make the exception propagate
                        throw e;
                    }
                }
                catch (ExpressionException e) {
                    // reparsing of expression, default is no reparsing
                    boolean reparsed = false;
                    // check whether we require reparsing of the object
                    if (validator instanceof ExpressionReparser) {
                        // now reparse the expression
                        result = validator.reparse(this, context);
                        // A null from reparse means the reparser offers no replacement, so
                        // reparsed stays false and the original exception is rethrown below.
                        if (result != null) {
                            // set a new parsing state
                            if (result instanceof Node) {
                                state = PARSED;
                            }
                            else {
                                // A constant reparsed result is vetoed before it is encoded. On
                                // the first veto the exception is given the expression, result and
                                // vetoer, and the loop stops.
                                Iterator i = vetoers.iterator();
                                while (i.hasNext()) {
                                    ExpressionVetoer v = (ExpressionVetoer) i.next();
                                    try {
                                        v.veto(this, result);
                                    }
                                    catch (ExpressionVetoException eve) {
                                        eve.setVetoInfo(this, result, v);
                                        throw eve;
                                    }
                                }
                                state = PREPROCESSED;
                            }
                            // store the validator information
                            if (!skipEncoding) {
                                // An encoding failure of the reparsed result rolls back to the
                                // entry state, even though state was already changed above.
                                try {
                                    // store the validator encoding information
                                    result = validator.encode(result, info, this);
                                }
                                catch (ExpressionException ee) {
                                    synchronized (this) {
                                        // restore the original parsing and state information
                                        this.state = ostate;
                                        this.result = oresult;
                                    }
                                    // make the exception propagate
                                    throw ee;
                                }
                            }
                            // NOTE: right now, we do not support a sequence of performing
                            // the validator before vetoers, so the result has been vetoed
                            // already
                            this.result = result;
                            if (!(result instanceof Node)) {
                                state = PREPROCESSED;
                            }
                            // Only a reparse that produced a non-null result suppresses the
                            // original parse exception.
                            reparsed = true;
                        }
                    }
                    // if no reparsing was done, we throw an exception, otherwise we
                    // verify the soundness of the new reparsed expression
                    if (!reparsed) {
                        throw e;
                    }
                }
            }
            // at this point, an expression parser was called, either
            // by request or as a by product.  Now we must make sure this
            // parsed version is compatible with the validator
            try {
                // Validation runs outside the lock, on whatever result is stored at that moment. A
                // null validator accepts any result.
                validate(validator, context);
            }
            catch (ExpressionSemanticException e) {
                // reparsing of expression, default is no reparsing
                boolean reparsed = false;
                // check whether we require reparsing of the object
                if (validator instanceof ExpressionReparser) {
                    // now reparse the expression
                    result = validator.reparse(this, context);
                    // A semantic failure gets one reparse attempt with the same veto, encode and
                    // state rules as the parse-failure path above.
                    if (result != null) {
                        // set a new parsing state
                        if (result instanceof Node) {
                            state = PARSED;
                        }
                        else {
                            Iterator i = vetoers.iterator();
                            while (i.hasNext()) {
                                ExpressionVetoer v = (ExpressionVetoer) i.next();
                                try {
                                    v.veto(this, result);
                                }
                                catch (ExpressionVetoException eve) {
                                    eve.setVetoInfo(this, result, v);
                                    throw eve;
                                }
                            }
                            state = PREPROCESSED;
                        }
                        // store the validator information
                        if (!skipEncoding) {
                            try {
                                // store the validator encoding information
                                result = validator.encode(result, info, this);
                            }
                            catch (ExpressionException ee) {
                                synchronized (this) {
                                    // restore the original parsing and state information
                                    this.state = ostate;
                                    this.result = oresult;
                                }
                                // make the exception propagate
                                throw ee;
                            }
                        }
                        // NOTE: right now, we do not support a sequence of performing
                        // the validator before vetoers, so the result has been vetoed
                        // already
                        this.result = result;
                        if (!(result instanceof Node)) {
                            state = PREPROCESSED;
                        }
                        reparsed = true;
                        // validate the result and do not throw an exception for unsupported
                        // reparser
                        try {
                            // Once a reparse has replaced the result, a second validation failure
                            // is swallowed and the reparsed result is kept.
                            validate(validator, context);
                        }
                        catch (ExpressionSemanticException ex) {
                            // ignored, the reparsed result is kept
                        }
                    }
                }
                // if no reparsing was done, we throw an exception, otherwise we
                // verify the soundness of the new reparsed expression
                if (!reparsed) {
                    // Without a usable reparse, the entry state and result are restored before the
                    // semantic exception propagates, so a failed validation leaves the expression
                    // as it was found.
                    synchronized (this) {
                        // restore the original parsing and state information
                        this.state = ostate;
                        this.result = oresult;
                    }
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * Parses the current expression to verifies its result type is compatible with the type
     * specified
     *
     * @param  context      expression context required for parsing the formula
     * @param  clazz        the class used to determine compatibility
     * @param  compatible   true if accepts compatible result with auto conversion
     * @param  supportsNull true only if the expression result's class can be null
     * @return              the parse expression
     * @see                 #parse(ExpressionContext)
     * @see                 #parse(ExpressionContext, ExpressionValidator)
     * @see                 #parse(ExpressionContext, Class[], boolean, boolean)
     * @see                 #validate(Class, boolean, boolean)
     * @throws              ExpressionSemanticException
     */
    public final Object parse(ExpressionContext context, Class clazz, boolean compatible,
                              boolean supportsNull) throws ExpressionException {
        return parse(context, new ExpressionValidator(clazz, compatible, supportsNull));
    }

    /**
     * Parses the current expression to verifies its result type is compatible with the type
     * specified
     *
     * @param  context      expression context required for parsing the formula
     * @param  classes      the classes used to determine compatibility
     * @param  compatible   true if accepts compatible result with auto conversion
     * @param  supportsNull true only if the expression result's class can be null
     * @return              the parse expression
     * @see                 #parse(ExpressionContext)
     * @see                 #parse(ExpressionContext, ExpressionValidator)
     * @see                 #parse(ExpressionContext, Class, boolean, boolean)
     * @see                 #validate(Class[], boolean, boolean)
     * @throws              ExpressionSemanticException
     */
    public final Object parse(ExpressionContext context, Class[] classes, boolean compatible,
                              boolean supportsNull) throws ExpressionException {
        return parse(context, new ExpressionValidator(classes, compatible, supportsNull));
    }

    /**
     * Reduces the parsed expression result.  When an expression was already reduced,
     * the original reduced value is returned
     *
     * @param context the expression context required for reduction
     * @return        the reduced expression result
     * @see           Expression#reduceOf
     * @see           #parse(ExpressionContext)
     * @see           #parse(ExpressionContext, ExpressionValidator)
     * @see           #parse(ExpressionContext, Class, boolean, boolean)
     * @see           #parse(ExpressionContext, Class[], boolean, boolean)
     * @see           com.cisco.expression.ExpressionContext
     * @see           #validate(Class, boolean, boolean)
     * @see           #validate(Class[], boolean, boolean)
     * @see           #validate(ExpressionValidator, ExpressionContext)
     */
    public final Object reduce(ExpressionContext context) throws ExpressionException {
        Object result = this.result;
        if (!constant) {
            synchronized (this) {
                result = this.result;
                // The steps run in order: parse only when below PARSED, then reduce only when
                // below REDUCED. An already reduced expression returns its stored result
                // unchanged.
                if (state < PARSED) {
                    result = parse(context);
                }
                if (state < REDUCED) {
                    result = reduceOf(result, context);
                    // A reduction that still yields a Node stops at REDUCED, and
                    // preprocess(context) will later move it on.
                    if (result instanceof Node) {
                        state = REDUCED;
                    }
                    else {
                        // A reduction that yields a constant is vetoed before being stored, so a
                        // vetoed value never becomes the result. A veto leaves the previous result
                        // and state in place.
                        Iterator i = vetoers.iterator();
                        while (i.hasNext()) {
                            ExpressionVetoer v = (ExpressionVetoer) i.next();
                            try {
                                v.veto(this, result);
                            }
                            catch (ExpressionVetoException e) {
                                e.setVetoInfo(this, result, v);
                                throw e;
                            }
                        }
                        // Note: if reduced result returns a constant, then the state should be PREPROCESSED
                        state = PREPROCESSED;
                    }
                    this.result = result;
                }
            }
        }
        else {
            // For a constant expression reduce only runs the vetoers over the fixed result and
            // returns it.
            Iterator i = vetoers.iterator();
            while (i.hasNext()) {
                ExpressionVetoer v = (ExpressionVetoer) i.next();
                try {
                    v.veto(this, result);
                }
                catch (ExpressionVetoException e) {
                    e.setVetoInfo(this, result, v);
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * Preprocesses the reduced expression result.  When an expression was already
     * preprocessed, the original preprocessed value is returned.
     *
     * @param context the expression context required for reduction
     * @return        the reduced expression result
     * @throws        ExpressionException if a problem occurred at 'preprocessing time'
     * @see           com.cisco.expression.Node#preprocess
     * @see           #reduce(ExpressionContext)
     * @see           #reduceOf(Object, ExpressionContext)
     * @see           #parse(ExpressionContext)
     * @see           #parse(ExpressionContext, ExpressionValidator)
     * @see           #parse(ExpressionContext, Class, boolean, boolean)
     * @see           #parse(ExpressionContext, Class[], boolean, boolean)
     * @see           com.cisco.expression.ExpressionContext
     * @see           #validate(Class, boolean, boolean)
     * @see           #validate(Class[], boolean, boolean)
     * @see           #validate(ExpressionValidator, ExpressionContext)
     */
    public final Object preprocess(ExpressionContext context) throws ExpressionException {
        Object result = this.result;
        if (!constant) {
            synchronized (this) {
                result = this.result;
                // This reduces first, which also parses if needed, so a single call takes an
                // unparsed expression all the way to PREPROCESSED.
                if (state < REDUCED) {
                    result = reduce(context);
                }
                if (state < PREPROCESSED) {
                    if (result instanceof Node) {
                        ((Node) result).preprocess(context);
                    }
                    // A non-Node result reaches PREPROCESSED without any further work.
                    state = PREPROCESSED;
                }
            }
        }
        return result;
    }

    /**
     * Pre-processes the current expression to verifies its result type is compatible with the type
     * specified
     *
     * @param  context   expression context required for parsing the formula
     * @param  validator validator to compare against expression result.  This validator may be
     *                  null so in that case any result will be valid for the expression
     * @return           the reduced expression
     * @see              #preprocess(ExpressionContext)
     * @see              #reduce(ExpressionContext)
     * @see              #parse(ExpressionContext)
     * @see              #parse(ExpressionContext, ExpressionValidator)
     * @see              #parse(ExpressionContext, Class, boolean, boolean)
     * @see              #parse(ExpressionContext, Class[], boolean, boolean)
     * @see              #validate(ExpressionValidator, ExpressionContext)
     * @see              ExpressionValidator
     * @throws           ExpressionSemanticException
     */
    public final Object preprocess(ExpressionContext context, ExpressionValidator validator)
        throws ExpressionException {
        Object result = this.result;
        // Constant expressions return the stored result without preprocessing, validation or
        // vetoers.
        if (!constant) {
            Object oresult;
            int ostate;
            synchronized (this) {
                // save state on entry
                oresult = this.result;
                ostate = this.state;
                // continue to parse the formula
                if (state < PARSED) {
                    // Parsing goes through the validator, so encoding and reparsing apply here
                    // too. An already parsed expression is not reparsed.
                    parse(context, validator);
                }
                // reset the reduce state information since the result may be different from the
                // pre-validated formula
                if (validator instanceof ModifiableExpressionValidator) {
                    // With a modifiable validator the state is forced to REDUCED.
                    // preprocess(context) then skips the reduce step and runs the Node preprocess
                    // step again on the current result, even if it had already been preprocessed.
                    state = REDUCED;
                }
                // then reduce expression after validating it
                result = preprocess(context);
            }
            // at this point, an expression parser was called, either
            // by request or as a by product.  Now we must make sure this
            // parsed version is compatible with the validator
            try {
                // On a failed validation the state and result from before this call are restored,
                // which undoes the parse and preprocess done above.
                validate(validator, context);
            }
            catch (ExpressionSemanticException e) {
                synchronized (this) {
                    // restore the original parsing and state information
                    this.state = ostate;
                    this.result = oresult;
                }
                throw e;
            }
        }
        return result;
    }

    /**
     * Pre-processes the current expression to verifies its result type is compatible with the type
     * specified
     *
     * @param  context      expression context required for parsing the formula
     * @param  clazz        the class used to determine compatibility
     * @param  compatible   true if accepts compatible result with auto conversion
     * @param  supportsNull true only if the expression result's class can be null
     * @return              the reduced expression
     * @see                 #preprocess(ExpressionContext)
     * @see                 #reduce(ExpressionContext)
     * @see                 #parse(ExpressionContext)
     * @see                 #parse(ExpressionContext, ExpressionValidator)
     * @see                 #parse(ExpressionContext, Class, boolean, boolean)
     * @see                 #parse(ExpressionContext, Class[], boolean, boolean)
     * @see                 #validate(Class, boolean, boolean)
     * @throws              ExpressionSemanticException
     */
    public final Object preprocess(ExpressionContext context, Class clazz, boolean compatible,
                                   boolean supportsNull) throws ExpressionException {
        return preprocess(context, new ExpressionValidator(clazz, compatible, supportsNull));
    }

    /**
     * Pre-processes the current expression to verifies its result type is compatible with the type
     * specified
     *
     * @param  context      expression context required for parsing the formula
     * @param  classes      the classes used to determine compatibility
     * @param  compatible   true if accepts compatible result with auto conversion
     * @param  supportsNull true only if the expression result's class can be null
     * @return              the reduced expression
     * @see                 #preprocess(ExpressionContext)
     * @see                 #reduce(ExpressionContext)
     * @see                 #parse(ExpressionContext)
     * @see                 #parse(ExpressionContext, ExpressionValidator)
     * @see                 #parse(ExpressionContext, Class, boolean, boolean)
     * @see                 #parse(ExpressionContext, Class[], boolean, boolean)
     * @see                 #validate(Class[], boolean, boolean)
     * @throws              ExpressionSemanticException
     */
    public final Object preprocess(ExpressionContext context, Class[] classes, boolean compatible,
                                   boolean supportsNull) throws ExpressionException {
        return preprocess(context, new ExpressionValidator(classes, compatible, supportsNull));
    }

    /**
     * Evaluates the parsed expression and returns the evaluated result.
     * See <code>getResult()</code> for more information.
     *
     * <p>Vetoers will trigger after evaluation of the expression</p>
     *
     * @param context the expression context required for evaluation
     * @return        the evaluated expression result value
     * @see           #evaluate(ExpressionContext, Object[])
     * @see           #getResult
     * @see           #addSelection
     * @see           #insertSelectionAt
     * @see           #removeAllSelections
     * @see           #removeSelection
     * @see           #removeSelectionAt
     * @see           #addVetoer
     * @see           com.cisco.expression.ExpressionContext
     */
    public final Object evaluate(ExpressionContext context) throws ExpressionException {
        Object result = this.result;
        if (!constant) {
            // it is CRITICAL to get the reference of 'result' and not re-read from
            // the variable, because it may have changed if 'parse' was called in a thread
            // while another thread is evaluating
            synchronized (this) {
                // The result is read under the lock together with the state check. Only an
                // unparsed expression is parsed here; a parsed but unreduced Node is evaluated as
                // it stands.
                result = this.result;
                if (state == NOT_PARSED) {
                    result = parse(context);
                }
            }
            // continue processing
            result = valueOf(result, context);
            // Vetoers check the evaluated value, not the parsed result, and run after every
            // evaluation.
            Iterator i = vetoers.iterator();
            while (i.hasNext()) {
                ExpressionVetoer v = (ExpressionVetoer) i.next();
                try {
                    v.veto(this, result);
                }
                catch (ExpressionVetoException e) {
                    e.setVetoInfo(this, result, v);
                    throw e;
                }
            }
        }
        else {
            // A constant result is not evaluated again; the vetoers still run on every call.
            Iterator i = vetoers.iterator();
            while (i.hasNext()) {
                ExpressionVetoer v = (ExpressionVetoer) i.next();
                try {
                    v.veto(this, result);
                }
                catch (ExpressionVetoException e) {
                    e.setVetoInfo(this, result, v);
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * Evaluates the parsed expression with extra arguments and returns the evaluated result.
     * See <code>getResult()</code> for more information.
     *
     * <p>Vetoers will trigger after evaluation of the expression</p>
     *
     * @param args    extra arguments available for evaluation
     * @param context the expression context required for evaluation
     * @return        the evaluated expression result value
     * @see           #evaluate(ExpressionContext)
     * @see           #getResult
     * @see           #addSelection
     * @see           #insertSelectionAt
     * @see           #removeAllSelections
     * @see           #removeSelection
     * @see           #removeSelectionAt
     * @see           #addVetoer
     * @see           com.cisco.expression.ExpressionContext
     */
    public final Object evaluate(ExpressionContext context, Object[] args) throws ExpressionException {
        Object result = this.result;
        if (!constant) {
            // it is CRITICAL to get the reference of 'result' and not re-read from
            // the variable, because it may have changed if 'parse' was called in a thread
            // while another thread is evaluating
            synchronized (this) {
                // This follows the same snapshot-then-evaluate rule as evaluate(context); the
                // extra args go only to Node evaluation.
                result = this.result;
                if (state == NOT_PARSED) {
                    result = parse(context);
                }
            }
            // continue processing
            result =  valueOf(result, context, args);
            // trigger the vetoers
            Iterator i = vetoers.iterator();
            while (i.hasNext()) {
                ExpressionVetoer v = (ExpressionVetoer) i.next();
                try {
                    v.veto(this, result);
                }
                catch (ExpressionVetoException e) {
                    e.setVetoInfo(this, result, v);
                    throw e;
                }
            }
        }
        else {
            Iterator i = vetoers.iterator();
            while (i.hasNext()) {
                ExpressionVetoer v = (ExpressionVetoer) i.next();
                try {
                    v.veto(this, result);
                }
                catch (ExpressionVetoException e) {
                    e.setVetoInfo(this, result, v);
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * Evaluates the parsed expression and converts the evaluated expression
     * to the specified type.
     *
     * @param type class of converted object
     * @param context the expression context required for evaluation
     * @return        the evaluated expression as the converted class type
     */
    public final Object evaluateAndConvert(ExpressionContext context, Class type)
        throws ExpressionException {
        // This converts with no extra info string; evaluation runs first, together with its
        // vetoers.
        return getManager().convert(evaluate(context), type, null);
    }

    /**
     * Evaluates the parsed expression and converts the evaluated expression
     * to the specified type.
     *
     * @param args    extra arguments available for evaluation
     * @param context the expression context required for evaluation
     * @param type class of converted object
     * @return        the evaluated expression as the converted class type
     */
    public final Object evaluateAndConvert(ExpressionContext context, Object[] args, Class type)
        throws ExpressionException {
        return getManager().convert(evaluate(context, args), type, null);
    }

    /**
     * Adds a selection to use with this expression
     *
     * @param selection the name of the new selection
     * @return          true if must reparse since no other selections
     */
    public final boolean addSelection(String selection) {
        if (selection != null) {
            // Duplicates are allowed. Any change to the selections resets the expression, so the
            // next evaluate reparses with the new list.
            selections.add(selection);
            reset();
            return true;
        }
        return false;
    }

    /**
     * Adds selections to use with this expression
     *
     * @param  selections the selections to add
     * @return            true if must reparse since not all selections
     *                    were valid
     */
    public final boolean addSelections(String[] selections) {
        if (selections != null) {
            // Null entries are skipped. The method returns true and resets only when at least one
            // selection was actually added.
            boolean zero = true; // assume no selections
            for (int i=0; i < selections.length; i++) {
                String selection = selections[i];
                if (selection != null) {
                    this.selections.add(selection);
                    zero = false;
                }
            }
            if (!zero) {
                reset();
                return true;
            }
        }
        return false; // nothing was added
    }

    /**
     * Inserts a selection to use with this expression at the specified
     * position
     *
     * @param selection the name of the new selection
     * @param index     the index position to insert the selection
     * @return          true if must reparse since no other selections
     */
    public final boolean insertSelectionAt(String selection, int index) {
        if (selection != null) {
            selections.add(index, selection);
            reset();
            return true;
        }
        return false;
    }

    /**
     * Inserts the specified selections at the specified location
     *
     * @param  selections the selections to add
     * @param  index      the index position to insert the first selection
     * @return            true if must reparse since not all selections
     *                    were valid
     */
    public final boolean insertSelectionsAt(String[] selections, int index) {
        if (selections != null) {
            boolean zero = true; // assume no selections
            // Inserting from the last element back to the first at the same index keeps the
            // original order. For example, {"a","b"} at 1 into [x, y] gives [x, a, b, y].
            for (int i=selections.length-1; i >= 0; i--) {
                String selection = selections[i];
                if (selection != null) {
                    this.selections.add(index, selection);
                    zero = false;
                }
            }
            if (!zero) {
                reset();
                return true;
            }
        }
        return false; // nothing was added
    }

    /**
     * Removes the matching selection to use with this expression
     *
     * @param selection the name of the selection to remove
     * @return          true if selection removed;
     *                  parsed result must be reparse for results to take affect
     */
    public final boolean removeSelection(String selection) {
        // Only the first equal entry is removed.
        if (selections.remove(selection)) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * Removes the selection specified by the index
     *
     * @param index the index position of the selected value, 0 representing
     *              the first selection
     * @return       true if selection removed;
     *                  parsed result must be reparse for results to take affect
     */
    public final boolean removeSelectionAt(int index) {
        // An index out of range throws from the list before the reset. Otherwise the method always
        // returns true.
        selections.remove(index);
        reset();
        return true;
    }

    /**
     * Removes all the selections associated with this expression
     *
     * @return  true if selections were removed;
     *          parsed result must be reparse for results to take affect
     */
    public final boolean removeAllSelections() {
        if (!selections.isEmpty()) {
            selections.clear();
            reset();
            return true;
        }
        return false;
    }

    /**
     * Adds a vetoer to the list of vetoers used to accept or reject evaluated objects
     * of an expression
     * @param v vetoer instance to add
     */
    public final void addVetoer(ExpressionVetoer v) {
        // A LinkedList add always succeeds, so any non-null vetoer resets the expression.
        if ((v != null) && vetoers.add(v)) {
            // reparse to resest the vetoers
            reset();
        }
    }

    /**
     * Removes the specified vetoer from the vetoers
     *
     * @param v vetoer instance to remove (based on the equals method)
     */
    public final boolean removeVetoer(ExpressionVetoer v) {
        // Unlike addVetoer, removal leaves the parsed result and state as they are.
        return vetoers.remove(v);
    }

    /**
     * Removes all vetoers to this expression
     *
     * @return true if vetoer reference list was cleared
     */
    public final boolean removeAllVetoers() {
        // As with removeVetoer, the parsed state is not reset.
        if (!vetoers.isEmpty()) {
            vetoers.clear();
            return true;
        }
        return false;
    }

    /**
     * Evaluates if specified object is equals to this object
     * @param object object to double check against
     * @return true only if <code>object</code> and this object represent the same formula
     */
    public boolean equals(Object object) {
        if (object instanceof Expression) {
            Expression e = (Expression) object;
            Object result = this.result;
            Object eresult = e.result;
            int state = this.state;
            int estate = e.state;

            // Two expressions that are both at least REDUCED compare by result alone, so REDUCED
            // and PREPROCESSED instances with equal results are equal.
            if ((state >= REDUCED) && (estate >= REDUCED)) {
                return ((result == null) ? (eresult == null) : result.equals(eresult));
            }
            else if (state != estate) {
                return false;
            }
            else if (state == NOT_PARSED) {
                // not parsed
                return true;
            }
            else {
                return ((result == null) ? (eresult == null) : result.equals(eresult));
            }
        }
        return false;
    }

    /**
     * Provides default implementation for the hashCode() method
     * @return default hash code method
     */
    public int hashCode() {
        // This follows equals: unparsed expressions share one hash, and others hash their result.
        Object result = this.result;
        if ((this.state == NOT_PARSED) || (result == null)) {
            return 0;
        }
        return result.hashCode();
    }

    /**
     * Returns the parsed result object as a string
     * without having to evaluate the node.
     * <p>This method returns <code>String.valueOf()</code> of the parsed result.</p>
     * @see           #evaluate
     */
    public String toString() {
        // Unlike getResult this never throws: an unparsed expression prints "null", and a Node
        // prints its own toString without being evaluated.
        return String.valueOf(result);
    }

    /**
     * Overriden to provide version compatibility
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // read the version information
        int v = in.readInt();
        // Every stream begins with the int written by writeObject. Only an exact match with the
        // current version uses the current layout, and anything else goes to the per-version
        // reader.
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Overridden to provide version compatibility
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // add the version information
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads the serialized result, mapping any Empty instance to Empty.VALUE
     */
    private Object readResult(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            Object result = in.readObject();
            // Deserializing creates a new Empty instance; mapping it to Empty.VALUE keeps a single
            // shared instance in memory.
            if (result instanceof Empty) {
                return Empty.VALUE;
            }
            else {
                return result;
            }
        }
        catch (StreamCorruptedException e) {
            String msg = e.getMessage();
            // The two branches complete the same sentence. No message gives "Unable to load
            // expression; ...", while a message "bad header" gives "bad header; unable to load
            // expression; ...". The original exception is kept as the cause.
            if ((msg == null) || msg.equals("")) {
                msg = "U";
            }
            else {
                msg += "; u";
            }
            msg += "nable to load expression; ensure all custom classes are available";
            throw new com.cisco.io.StreamCorruptedException(msg, e);
        }
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The fields must be read in exactly the order writeObjectCurrentVersion writes them:
        // state, result, password, selections, vetoers, constant, info.
        this.state = in.readInt();
        this.result = readResult(in);
        this.password = (String) in.readObject();
        this.selections = (ArrayList) in.readObject();
        this.vetoers = (LinkedList) in.readObject();
        this.constant = in.readBoolean();
        this.info = (String) in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        // Any change to this field order or set needs a new CURRENT_VERSION and a matching case in
        // readObjectIncompatibleVersion, or older streams will be misread.
        out.writeInt(this.state);
        out.writeObject(this.result);
        out.writeObject(this.password);
        out.writeObject(this.selections);
        // only add vetoers that are serializable
        LinkedList vs = new LinkedList();
        Iterator i = vetoers.iterator();
        while (i.hasNext()) {
            Object v = i.next();
            if (v instanceof Serializable) {
                vs.add(v);
            }
        }
        out.writeObject(vs);
        out.writeBoolean(this.constant);
        out.writeObject(this.info);
    }

    /**
     * @see #writeObject
     * @see #readObject
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // Each older layout is a prefix of the current one. Fields it lacks get the defaults of a
        // fresh expression: no password, empty selections and vetoers, not constant, no info.
        switch (version) {
            case 1:
                this.state = in.readInt();
                this.result = readResult(in);
                this.password = null;
                this.selections = new ArrayList(5);
                this.vetoers = new LinkedList();
                this.constant = false;
                this.info = null;
                break;
            case 2:
                this.state = in.readInt();
                this.result = readResult(in);
                this.password = (String) in.readObject();
                this.selections = new ArrayList(5);
                this.vetoers = new LinkedList();
                this.constant = false;
                this.info = null;
                break;
            case 3:
                this.state = in.readInt();
                this.result = readResult(in);
                this.password = (String) in.readObject();
                this.selections = (ArrayList) in.readObject();
                this.vetoers = new LinkedList();
                this.constant = false;
                this.info = null;
                break;
            case 4:
                this.state = in.readInt();
                this.result = readResult(in);
                this.password = (String) in.readObject();
                this.selections = (ArrayList) in.readObject();
                this.vetoers = (LinkedList) in.readObject();
                this.constant = false;
                this.info = null;
                break;
            case 5:
                this.state = in.readInt();
                this.result = readResult(in);
                this.password = (String) in.readObject();
                this.selections = (ArrayList) in.readObject();
                this.vetoers = (LinkedList) in.readObject();
                this.constant = in.readBoolean();
                this.info = null;
                break;
            // Versions newer than the current one, and zero or negative values, are rejected
            // rather than guessed at.
            default:
                throw new IOException("unsupported version format: "+version);
        }
    }
}
