package com.cisco.expression;

import com.cisco.util.EmptyIterator;
import com.cisco.util.EnumerationIterator;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;

import java.io.PrintStream;
import java.util.Iterator;

/**
 * Simple ExpressionContext implementation that uses a workflow context
 * as the values for the parsing expressions. Values are therefore mapped
 * into identifiers evaluated using the index.
 * @see ExpressionContext
 */
public class WFExpressionContext extends ExpressionContext {


    /**
     * Workflow context definition.
     */
    private final WFContextDefinition contextDef;

    /**
     * Workflow context.
     */
    private final WFContext context;

    /**
     * PrintStream the expressions can use.
     */
    protected PrintStream out = null;


    /**
     * Create an instance.
     */
    public WFExpressionContext() {
        // With no context, key-based lookups return empty defaults. Index-based lookups and
        // indexOf0 throw IllegalStateException.
        contextDef = null;
        context = null;
    }

    /**
     * Create an instance.
     * @param empty An object to treat as "null" or empty value.
     */
    public WFExpressionContext(Object empty) {
        super(empty);
        contextDef = null;
        context = null;
    }

    /**
     * Create an instance.
     * @param context The context definition whose contents to use.
     */
    public WFExpressionContext(WFContextDefinition context) {
        // This constructor runs the implicit super() and so passes no empty object.
        if (context == null) {
            throw new NullPointerException("invalid null context");
        }

        this.contextDef = context;
        // Only a WFContext can be written. A plain definition makes put0 throw "operation not
        // supported".
        if (context instanceof WFContext) {
            this.context = (WFContext)context;
        } else {
            this.context = null;
        }
    }

    /**
     * Create an instance.
     * @param context The context definition whose contents to use.
     * @param empty An object to treat as "null" or empty value.
     */
    public WFExpressionContext(WFContextDefinition context, Object empty) {
        // Delegates with a null stream, so out() falls back to System.out.
        this(context, empty, null);
    }

    /**
     * Create an instance.
     * @param context The context definition whose contents to use.
     * @param empty An object to treat as "null" or empty value.
     * @param out PrintStream for the expressions to use.
     */
    public WFExpressionContext(
        WFContextDefinition context,
        Object empty,
        PrintStream out) {

        super(empty);
        if (context == null) {
            throw new NullPointerException("invalid null context");
        }

        this.contextDef = context;
        if (context instanceof WFContext) {
            this.context = (WFContext)context;
        } else {
            this.context = null;
        }
        this.out = out;
    }

    /**
     * Create an instance.
     */
    public WFExpressionContext(WFContext context) {
        if (context == null) {
            throw new NullPointerException("invalid null context");
        }

        this.contextDef = context;
        this.context = context;
    }

    /**
     * Create an instance.
     * @param empty An object to treat as "null" or empty value.
     */
    public WFExpressionContext(WFContext context, Object empty) {
        this(context, empty, (PrintStream)null);
    }

    /**
     * Create an instance.
     * @param context The context to use.
     * @param empty An object to treat as "null" or empty value.
     * @param out PrintStream for the expressions to use.
     */
    public WFExpressionContext(
        WFContext context,
        Object empty,
        PrintStream out) {

        super(empty);
        if (context == null) {
            throw new NullPointerException("invalid null context");
        }

        this.contextDef = context;
        this.context = context;
        this.out = out;
    }


    /**
     * The context has no gaps, so maxIndex0 and size0 are the same value.
     */
    protected int maxIndex0() {
        // the maximum index is the size of the context
        return ((contextDef != null) ? contextDef.getSize() : 0);
    }

    /**
     * The names come from the definition's enumeration, or an empty iterator when no context is
     * set.
     */
    protected Iterator keys0() {
        return ((contextDef == null) ?
                (Iterator)EmptyIterator.iterator :
                (Iterator)new EnumerationIterator(contextDef.getNames()));
    }

    protected int size0() {
        return ((contextDef != null) ? contextDef.getSize() : 0);
    }

    protected int indexOf0(String key) {
        if (contextDef == null) {
            throw new IllegalStateException("no context defined");
        }

        return contextDef.indexOf(key);
    }

    protected Class getType0(String key) {
        return ((contextDef != null) ?
                contextDef.getType(key) :
                null);
    }

    /**
     * Out-of-range indices give null rather than an exception, but a missing context throws.
     */
    protected Class getType0(int index) {
        if (contextDef == null) {
            throw new IllegalStateException("no context defined");
        }

        if (index < 0 || index >= contextDef.getSize()) {
            return null;
        }

        return contextDef.getType(index);
    }

    /**
     * Only the attribute mask value 4 is tested; other bits are ignored. Unlike
     * SimpleExpressionContext, an undefined identifier is not final here.
     */
    protected boolean isFinal0(String key) {
        // attribute bit 4 marks a final identifier
        return ((contextDef != null) ?
                (contextDef.getAttribute(key) & 4) == 4 :
                false);
    }

    protected boolean isFinal0(int index) {
        return ((contextDef != null) ?
                (contextDef.getAttribute(index) & 4) == 4 :
                false);
    }

    protected Object get0(String key) {
        return ((contextDef != null) ?contextDef.getValue(key) : null);
    }

    protected Object get0(int index) {
        if (contextDef == null) {
            throw new IllegalStateException("no context defined");
        }

        return ((index < 0 || index >= contextDef.getSize()) ?
                null :
                contextDef.getValue(index));
    }

    protected boolean containsKey0(String key) {
        return ((contextDef != null) ? contextDef.contains(key) : false);
    }

    protected boolean containsIndex0(int index) {
        if (contextDef == null) {
            throw new IllegalStateException("no context defined");
        }

        return (index < 0 || index >= contextDef.getSize()) ? false : true;
    }

    protected boolean canCreate0(String key) {
        // always disallow attempts to create new context identifiers.
        return false;
    }

    /**
     * Identifiers cannot be created here; only existing ones can change. A null value skips the
     * type check.
     */
    protected Object put0(String key, Object value) {
        if (context == null) {
            throw new IllegalStateException("operation not supported");
        }

        // indexOf returns -1 for a name not in the definition.
        int index = contextDef.indexOf(key);
        if (index == -1) {
            throw new IllegalStateException("undefined identifier: " + key);
        }

        if (value != null) {
            Class clazz = contextDef.getType(index);
            if (!clazz.isInstance(value)) {
                throw new ClassCastException
                    ("incompatible type for identifier: " + key +
                     ", expecting: " + clazz.getName() +
                     "; got: " + value.getClass().getName());
            }
        }

        // contextDef and context are the same object, so the old value must be read before
        // setValue overwrites it.
        Object old = contextDef.getValue(index);
        context.setValue(index, value);
        return old;
    }

    protected Object put0(int index, Object value) {
        if (context == null) {
            throw new IllegalStateException("operation not supported");
        }

        // The range is checked before getType so a bad index fails with IllegalStateException.
        if (index < 0 || index >= contextDef.getSize()) {
            throw new IllegalStateException("undefined index: " + index);
        }

        if (value != null) {
            Class clazz = contextDef.getType(index);
            if (!clazz.isInstance(value)) {
                throw new ClassCastException
                    ("incompatible type: expecting: " + clazz.getName() +
                     "; got: " + value.getClass().getName());
            }
        }

        Object old = contextDef.getValue(index);
        context.setValue(index, value);
        return old;
    }

    public PrintStream out() {
        // Falls back to System.out when no stream was given or it was set to null.
        return ((out != null) ? out : System.out);
    }

    /**
     * Sets the output PrintStream for expressions to use.
     * @param out PrintStream
     */
    public void setOut(PrintStream out) {
        this.out = out;
    }
}
