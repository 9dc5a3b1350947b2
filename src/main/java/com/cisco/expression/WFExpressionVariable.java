package com.cisco.expression;

import com.cisco.util.EmptyIterator;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.expression.WFLexicalException;
import com.cisco.wfapi.expression.WFParseException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

/**
 * A <code>WFExpressionVariable</code> is a {@link WFNameValueTuple} that can be used as variable definition in {@link Expression} evaluation process.
 * It adds an attributes field that is used to describe the variable (such as describing if the variable is a
 * parameter or if it is final).
 * <p>
 * Rather than storing the value of the evaluation of an expression,
 * we keep the <code>TextExpression</code> itself, and evaluate it when needed.
 *
 * @see com.cisco.wfapi.WFNameValueTuple
 *
 */
public class WFExpressionVariable implements WFNameValueTuple, Serializable {
    /**
     * Serial version id for the class
     */
    static final long serialVersionUID = 552222202932734621L;

    /** Definition that returns the current version of the fields of the class.
     */
    private static final int CURRENT_VERSION = 2;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Set to <code>true</code> if this value was modified.
     */
    private boolean modified;

    /**
     * Set to <code>true</code> if this class member represents a variable, otherwise <code>false</code> represents a launch context value.
     * 
     * @serial
     */
    private boolean runtime;

    /**
     * The name of the class member, usually used as a selector key in expressions
     *
     * @serial
     */
    private String name;

    /**
     * This variable's attributes. Certain values are flags ("is final" and "is parameter")
     */
    private int attributes;

    /**
     * The class member's type costraint.
     *
     * @serial
     */
    private Class clazz;

    /**
     * The value of the class member. It can be a final value or a textual expression
     *
     * @serial
     */
    private TextExpression expr;

    /**
     * <code>WFExpressionVariable</code> default constructor creates a variable with empty values and no flags (i.e. it is not final neither a
     * parameter).
     */
    WFExpressionVariable() {
        // The name is empty and the type is null, so getTypeName() returns null and the friendly
        // name is empty. Runtime is false, so the setters can still fill the fields in.
        this.name = "";
        this.attributes = 0;
        this.clazz = null;
        this.expr = new TextExpression("");
    }

    /**
     * <code>WFExpressionVariable</code> constructor creates a runtime variable from the given tuple, using the given attributes and value.
     *
     * @param tuple
     *            the variable that contains the current name and type constraint of the variable
     * @param attributes
     *            the variable attribute flags. Can be any combination of the final (4) or parameter (3) flags
     * @param value
     *            an arbitrary value to be used as the variable's value
     *
     * @throws NullPointerException
     *             if <code>tuple</code> is null.
     * @throws ClassNotFoundException
     *             if the type specified by the given <code>tuple</code> cannot be resolved
     * @throws IllegalArgumentException
     *             if the value does not match the variable's type
     */
    public WFExpressionVariable(WFNameValueTuple tuple, int attributes, Object value) throws ClassNotFoundException {
        if (tuple == null) throw new NullPointerException("invalid null tuple");

        if (tuple instanceof WFExpressionVariable) {
            WFExpressionVariable var = (WFExpressionVariable)tuple;
            this.name = var.name;
            this.attributes = attributes;
            this.clazz = var.clazz;
            // The source variable's expression is copied and only its text is replaced with the
            // string form of the value, so the source itself is left unchanged.
            this.expr = new TextExpression(var.expr);
            this.expr.setText(Expression.stringOf(value));
        } else {
            this.name = tuple.getName();
            this.attributes = attributes;
            // A tuple that is not a WFExpressionVariable gives only a type name. An unresolvable
            // name throws ClassNotFoundException before any value check runs.
            this.clazz = Class.forName(tuple.getTypeName());
            this.expr = new TextExpression(value);
        }

        if (value instanceof Expression) {
            Expression expr = (Expression)value;
            try {
                // An expression whose result type is not known yet throws IllegalStateException.
                // In that case the type check is skipped instead of failing construction.
                if (!expr.isInstanceOf(clazz)) {
                    throw new IllegalArgumentException("invalid value's type; expecting " + clazz.getName()
                        + ", found " + expr.getResultType().getName());
                }
            } catch (IllegalStateException e) {
                // type cannot be determined yet
            }
        } else {
            // A null value always passes the type check.
            if (value != null && !clazz.isInstance(value)) {
                throw new IllegalArgumentException("invalid value's type; expecting " + clazz.getName() + ", found "
                    + value.getClass().getName());
            }
        }
        // A runtime variable can no longer be renamed or have its attributes or type changed
        // through the setters.
        this.runtime = true;
        this.modified = false;

        // The reset runs only after the value has passed the type check.
        this.expr.reset();
    }

    /**
     * <code>WFExpressionVariable</code> constructor creates a variable from the given tuple, using the given attributes.
     *
     * @param tuple
     *            the variable that contains the current name, type constraint and value of the variable
     * @param attributes
     *            the variable attribute flags. Can be any combination of the final (4) or parameter (3) flags
     *
     * @throws NullPointerException
     *             if <code>tuple</code> is null.
     * @throws ClassNotFoundException
     *             if the type specified by the given <code>tuple</code> cannot be resolved
     * @throws IllegalArgumentException
     *             if the tuple's value does not match its type
     */
    public WFExpressionVariable(WFNameValueTuple tuple, int attributes) throws ClassNotFoundException {
        if (tuple == null) throw new NullPointerException("invalid null tuple");

        if (tuple instanceof WFExpressionVariable) {
            WFExpressionVariable var = (WFExpressionVariable)tuple;
            this.name = var.name;
            this.attributes = attributes;
            this.clazz = var.clazz;
            this.expr = new TextExpression(var.expr);

            // Copying from a WFExpressionVariable keeps its runtime and modified flags but
            // replaces its attributes. Other tuples leave both flags false.
            this.runtime = var.runtime;
            this.modified = var.modified;
        } else {
            this.name = tuple.getName();
            this.attributes = attributes;
            this.clazz = Class.forName(tuple.getTypeName());
            Object value = tuple.getValue();
            // A null value is accepted and stored as an empty-typed TextExpression value.
            if (value != null && !clazz.isInstance(value)) {
                throw new IllegalArgumentException("invalid value's type; expecting " + clazz.getName() + ", found "
                    + value.getClass().getName());
            }
            this.expr = new TextExpression(value);
        }
    }

    /**
     * <code>WFExpressionVariable</code> copy constructor.
     *
     * @param var
     *            the variable that contains the current flags, name, type constraint and value of the new variable
     */
    public WFExpressionVariable(WFExpressionVariable var) {
        if (var == null) throw new NullPointerException("invalid null variable");

        this.name = var.name;
        this.attributes = var.attributes;
        this.clazz = var.clazz;
        // A new TextExpression is built from the source's expression, so the two variables do not
        // share one expression object.
        this.expr = new TextExpression(var.expr);

        this.runtime = var.runtime;
        this.modified = var.modified;
    }

    /**
     * <code>WFExpressionVariable</code> constructor creates a variable with no flags (i.e. it is not final neither a parameter).
     *
     * @param name
     *            the variable name
     * @param clazz
     *            the variable type constraint
     * @param expr
     *            the variable expression
     */
    public WFExpressionVariable(String name, Class clazz, TextExpression expr) {
        this(name, 0, clazz, expr);
    }

    /**
     * <code>WFExpressionVariable</code> constructor creates a variable with the given name, flags, type and expression.
     *
     * @param name
     *            the variable name
     * @param attributes
     *            the variable attribute flags. Can be any combination of the final (4) or parameter (3) flags
     * @param clazz
     *            the variable type constraint
     * @param expr
     *            the variable expression
     *
     * @throws NullPointerException
     *             if any of the given parameters are null
     * @throws IllegalArgumentException
     *             if the variable is defined to be parameter and final at the same time
     */
    public WFExpressionVariable(String name, int attributes, Class clazz, TextExpression expr) {
        if (name == null) throw new NullPointerException("invalid null name");
        if (clazz == null) throw new NullPointerException("invalid null clazz");
        if (expr == null) throw new NullPointerException("invalid null expression");
        // Both checks must hold because the parameter flag is the two low bits (3) and final is
        // bit 4. So 7 is rejected, but 5 (final plus one parameter bit) is accepted and reports
        // neither as a parameter nor as non-final.
        if ((attributes & 3) == 3 && (attributes & 4) == 4) {
            throw new IllegalArgumentException("a parameter cannot be final");
        }

        this.name = name;
        this.attributes = attributes;
        this.clazz = clazz;
        // The expression object is stored as given, not copied. Runtime and modified stay false,
        // so all setters remain usable.
        this.expr = expr;
    }
    
    /**
     * Renames the member.
     * 
     * @param name
     *            the new variable name
     *            
     * @throws NullPointerException
     *            if <code>name</code> is null
     * @throws IllegalStateException
     *            if this variable is a runtime one and its name should not be changed
     */
    void setName(String name) {
        if (name == null) throw new NullPointerException("invalid null name");
        // The null check comes first, so a null name throws NullPointerException even on a runtime
        // variable.
        if (runtime) throw new IllegalStateException("runtime variable cannot be renamed");
        
        this.name = name;
    }

    /**
     * Changes the member attributes.
     *
     * @param attributes
     *            the member's attributes. Valid values are any combination of the final (4) or parameter (3) flags.
     *
     * @throws IllegalStateException
     *             if this variable is a runtime one and its description should not be changed
     */
    void setAttributes(int attributes) {
        if (runtime) throw new IllegalStateException("runtime variable cannot have attributes changed");
        // Any int is stored as given, without the parameter-and-final check that the four-argument
        // constructor makes.
        this.attributes = attributes;
    }

    /**
     * Marks the member as final.
     *
     * @param isFinal
     *            whether the member is final or not
     *
     * @throws IllegalStateException
     *             if this variable is a runtime one and its description should not be changed
     */
    void setFinal(boolean isFinal) {
        if (runtime) throw new IllegalStateException("runtime variable cannot have attributes changed");
        
        this.attributes = this.attributes | 4;
        // The flag is set first so that the XOR always clears it rather than toggling it. For
        // example, 7 becomes 7|4 = 7 and then 7^4 = 3, and 3 becomes 3|4 = 7 and then 7^4 = 3.
        if (!isFinal) this.attributes = this.attributes ^ 4;
    }

    /**
     * Marks the member as parameter.
     *
     * @param isParam
     *            whether the member is a parameter or not
     *
     * @throws IllegalStateException
     *             if this variable is a runtime one and its description should not be changed
     */
    void setParameter(boolean isParam) {
        if (runtime) throw new IllegalStateException("runtime variable cannot have attributes changed");
        
        this.attributes = this.attributes | 3;
        // The same set-then-clear pattern applies to the two parameter bits. For example, 5
        // becomes 5|3 = 7 and then 7^3 = 4, and a value with only bit 1 set still ends with both
        // parameter bits cleared.
        if (!isParam) this.attributes = this.attributes ^ 3;
    }

    /**
     * Changes the member's type.
     *
     * @param clazz
     *            the new variable type
     *
     * @throws NullPointerException
     *             if type is null.
     * @throws IllegalStateException
     *             if this variable is a runtime one and its description should not be changed
     */
    void setType(Class clazz) {
        if (clazz == null) throw new NullPointerException("invalid null clazz");
        if (runtime) throw new IllegalStateException("runtime variable cannot have their type changed");
        this.clazz = clazz;
    }

    /**
     * Update's the member's expression.
     *
     * @param exp
     *            the expression used to store the variable's value
     *
     * @throws NullPointerException
     *             if <code>exp</code> is null.
     */
    void setExpression(TextExpression exp) {
        if (exp == null) throw new NullPointerException("invalid null expression");

        // Only a change of text counts. An expression with the same text is ignored, the old
        // object is kept, and modified stays unchanged.
        if (!exp.getText().equals(this.expr.getText())) {
            this.expr = exp;
            this.modified = true;
        }
    }

    /**
     * Returns the value's name.
     *
     * @return the value's name
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns the value's declared attributes.
     *
     * @return the value's declared attributes
     */
    public final int getAttributes() {
        return attributes;
    }

    /**
     * Determines whether the variable is final (i.e. cannot change during its lifetime).
     *
     * @return <code>true</code> if this variable is a final one.
     */
    public final boolean isFinal() {
        return (attributes & 4) == 4;
    }

    /**
     * Determines whether the variable is a parameter.
     *
     * @return <code>true</code> if this variable is a parameter.
     */
    public final boolean isParameter() {
        // Both low bits are required, so attributes 1 or 2 are not a parameter. A value such as 7,
        // which only the setters can produce, reports true here and in isFinal().
        return (attributes & 3) == 3;
    }

    /**
     * Returns the type that the member represents.
     *
     * @return the type that the member holds, or <code>null</code> if (for any reason) the member is untyped
     */
    public final Class getType() {
        return clazz;
    }

    /**
     * Provides the name of the type that the member represents.
     *
     * @return the name of the type that this member holds, or <code>null</code> if (for any reason) the member is untyped
     */
    public final String getTypeName() {
        return clazz != null ? clazz.getName() : null;
    }

    /**
     * Returns the friendly name of the type that the member represents.
     *
     * @return the friendly name of the type that this member holds, prefixed with "final " for final members
     */
    public final String getFriendlyTypeName() {
        return getFriendlyTypeName(null);
    }

    /**
     * Returns the friendly name of the type that the member represents.
     *
     * @param context the given context for custom types
     *
     * @return the friendly name of the type that this member holds, prefixed with "final " for final members
     */
    public final String getFriendlyTypeName(ExpressionContext context) {
        StringBuffer buf = new StringBuffer();

        if (isFinal()) buf.append("final ");

        // An untyped member yields an empty string, or "final " alone for a final one.
        if (clazz != null) {
            if (context != null) {
                // With a context, the context's short form of the type is used, and the "final "
                // prefix is still added.
                buf.append(context.compressType(clazz));
            } else {
                Class c = clazz;
                int i = 0;
                // Class.getName() returns a JVM descriptor for arrays, so the component type is
                // unwrapped and the brackets are added back. For example, String[][] gives
                // java.lang.String[][].
                while (c.isArray()) {
                    i++;
                    c = c.getComponentType();
                }
                buf.append(c.getName());
                while (i > 0) {
                    i--;
                    buf.append("[]");
                }
            }
        }
        return buf.toString();
    }

    /**
     * Returns the expression used as member's value.
     *
     * @return the expression that should be used to get the variable's value
     */
    public final TextExpression getExpression() {
        return expr;
    }

    /**
     * Determines whether this member was modified.
     *
     * @return <code>true</code> if the variable was modified, or <code>false</code> otherwise.
     */
    public final boolean wasModified() {
        return modified;
    }

    /**
     * Determines whether this member is a variable or a launch context value.
     *
     * @return <code>true</code> if the this member represents a runtime variable, or <code>false</code> otherwise.
     */
    public final boolean isRuntime() {
        return runtime;
    }

    /**
     * Retrieves the "value" of the class member. In our case, we'll return the expression that can be evaluated to get the value.
     *
     * @return the expression of the class member
     */
    public final Object getValue() {
        // The unevaluated TextExpression is returned here, not the value it computes. Use
        // evaluate() for the converted value.
        return expr;
    }

    /**
     * Preprocesses the expression against a safe view of the given context.
     *
     * @param context
     *            the evaluation context where the expression is associated
     *
     * @throws WFPreprocessException
     *             if the expression preprocess fails
     */
    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
        try {
            // A final variable gets a context with every variable hidden, so it can refer to no
            // other variable. A non-final variable sees only the final variables of the context.
            expr.preprocess(wrapContext(new WFExpressionContext(context), isFinal()), clazz, true, true);
        } catch (ExpressionException e) {
            throw new WFPreprocessException(e.getMessage(), e);
        }
    }

    /**
     * This method tries to compile the expression. It is equivalent to the parse method but reports errors to the given report
     * instead of throwing exceptions.
     *
     * @param context
     *            the evaluation context where the expression is associated
     * @param report
     *            the compilation report where the errors are reported
     */
    public void compile(WFContextDefinition context, CompilationReport report) {
        try {
            expr.parse(wrapContext(new WFExpressionContext(context), isFinal()), clazz, true, true);
        } catch (ExpressionException e) {
            // Errors are added to the report instead of thrown, so compile() always returns
            // normally.
            report.addCompileError("Variable '" + name + "' validation failed", e, 1);
        }
    }

    /**
     * This method tries to parse the expression against a safe view of the given context.
     *
     * @param context
     *            the evaluation context where the expression is associated
     *
     * @throws WFParseException
     *             if there are any parse errors
     * @throws WFLexicalException
     *             if there are any lexical errors
     * @throws WFSemanticException
     *             if there are any semantic errors
     * @throws WFExpressionException
     *             if there are any expression errors
     */
    public void parse(WFContextDefinition context) throws WFExpressionException {
        try {
            expr.parse(wrapContext(new WFExpressionContext(context), isFinal()), clazz, true, true);
        } catch (ExpressionParsingException e) {
            throw new WFParseException(e.getMessage(), e);
        } catch (ExpressionSemanticException e) {
            throw new WFSemanticException(e.getMessage(), e);
        } catch (ExpressionLexicalException e) {
            throw new WFLexicalException(e.getMessage(), e);
        } catch (ExpressionException e) {
            throw new WFExpressionException(e.getMessage(), e);
        }
    }

    /**
     * This method evaluates the expression's value and converts it to the variable's type.
     *
     * @param context
     *            the evaluation context where the expression is associated
     *
     * @return the expression's value
     *
     * @throws WFExecutionException
     *             if an execution error occurs
     */
    public Object evaluate(WFContextDefinition context) throws WFExecutionException {

        // The result is converted to the declared type. Evaluation errors are not caught here and
        // reach the caller.
        return expr.evaluateAndConvert(wrapContext(new WFExpressionContext(context), isFinal()), clazz);
    }

    /**
     * This method wraps the context into a safe context (=no variable side effects)
     *
     * @param ctx
     *            the context to be wrapped
     * @param all
     *            if <code>true</code>, hide all context variables; otherwise expose only the final ones
     *
     * @return the new read-only context
     *
     */
    static ExpressionContext wrapContext( final ExpressionContext ctx, boolean all ) {

        // Used for final variables: no key is visible, lookups return null, and writes throw. Only
        // the type helpers reach the wrapped context.
        if ( all ) {

            return new ExpressionContext() {
                protected Iterator keys0() { return EmptyIterator.iterator; }

                protected Class getType0(String key) { return null; }
                protected boolean isFinal0(String key) { return false; }
                protected Object get0(String key) { return null; }
                protected boolean containsKey0(String key) { return false; }
                // Writes are refused in both views, so evaluating or parsing an expression can
                // never change the wrapped context.
                protected Object put0(String key, Object val) {
                    throw new IllegalStateException("not supported");
                }

                public Iterator getCompressTypes() { return ctx.getCompressTypes(); }
                public Class expandType(String id) { return ctx.expandType(id); }
                public String compressType(Class type) { return ctx.compressType(type); }
                public Object getDefaultResult(Class type) { return ctx.getDefaultResult(type); }
                public boolean supports(Class type) { return ctx.supports(type); }
                public Object getEmptyResult() throws ExpressionException { return ctx.getEmptyResult(); }

            };
        } else {

            return new ExpressionContext() {
                protected Iterator keys0() {
                    // Keys that are not final are mapped to INVALID_OBJECT so the iterator drops
                    // them. Only final keys are listed.
                    return new FilterIterator( ctx.keys(), new Filter() {
                        public Object filter(Object o) {
                            String key = (String) o;
                            return ctx.isFinal(key) ? (Object)key : Filter.INVALID_OBJECT;
                        }
                    } );
                }

                protected Class getType0(String key) { return ctx.isFinal(key) ? ctx.getType(key) : null; }
                // Whether a key is final is reported from the wrapped context for every key,
                // including keys that are otherwise hidden.
                protected boolean isFinal0(String key) { return ctx.isFinal(key); }
                protected Object get0(String key) { return ctx.isFinal(key) ? ctx.get(key) : null; }
                protected boolean containsKey0(String key) { return ctx.isFinal(key); }
                protected Object put0(String key, Object val) {
                    throw new IllegalStateException("not supported");
                }

                public Iterator getCompressTypes() { return ctx.getCompressTypes(); }
                public Class expandType(String id) { return ctx.expandType(id); }
                public String compressType(Class type) { return ctx.compressType(type); }
                public Object getDefaultResult(Class type) { return ctx.getDefaultResult(type); }
                public boolean supports(Class type) { return ctx.supports(type); }
                public Object getEmptyResult() throws ExpressionException { return ctx.getEmptyResult(); }

            };
        }
    }

    /**
     * Compares the specified object to this Object. For expressions, we just compare that all its members are equivalent
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override public boolean equals(Object object) {
        if (object instanceof WFExpressionVariable) {
            WFExpressionVariable ev = (WFExpressionVariable)object;

            // Equality ignores the runtime and modified flags and compares expressions only by
            // their text.
            return this.attributes == ev.attributes && this.name.equals(ev.name)
                && (this.clazz == null ? ev.clazz == null : this.clazz.equals(ev.clazz)) && this.expr.getText().equals(ev.expr.getText());
        }
        return false;
    }

    /**
     * Generates a hash code for the given value.
     *
     * @see java.lang.Object#hashCode()
     */
    @Override public int hashCode() {
        return name.hashCode() ^ (clazz != null ? clazz.hashCode() : 0) ^ expr.hashCode() ^ attributes;
    }

    /**
     * Provides a string representation of the class member, for debugging purposes
     *
     * @see java.lang.Object#toString()
     */
    @Override public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("<").append(getFriendlyTypeName()).append(' ').append(this.name).append(" = ").append(this.expr.getText()).append('>');

        return buf.toString();
    }

    // read and write methods

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The version int always comes first in the stream. Version 2 is read directly, and
        // anything else goes to the migration switch, which throws for versions it does not know.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The version must be written before the fields because readObject reads it first to pick
        // the layout.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    // each one of these methods reads or writes complete sets of fields associated with each version
    // this is done to keep each version of the fields read/write together

    private void readObjectVersionOne(ObjectInputStream in) throws IOException, ClassNotFoundException {
        name = (String)in.readObject();
        attributes = in.readInt();
        clazz = (Class)in.readObject();
        expr = (TextExpression)in.readObject();
        runtime = in.readBoolean();
        modified = in.readBoolean();
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        readObjectVersionOne(in);
    }

    /**
     * The field order here must match readObjectVersionOne exactly. If a field is added, bump
     * CURRENT_VERSION and keep a reader for each older layout.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(name);
        out.writeInt(attributes);
        out.writeObject(clazz);
        out.writeObject(expr);
        out.writeBoolean(runtime);
        out.writeBoolean(modified);
    }

    // this makes it possible to evolve fields
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
            // Version 1 has the same field layout as version 2. The only difference on load is
            // that constant expressions are reset.
            case 1: // same fields as the current version; constant expressions are reset
                readObjectVersionOne(in);

                // The expr check guards against a null expression in the stream, and only constant
                // expressions are reset.
                if (expr != null && expr.isConstant() ) expr.reset();
                break;
            default: // unknown versions are rejected
                throw new IOException("unsupported version format: " + version);
        }
    }
}
