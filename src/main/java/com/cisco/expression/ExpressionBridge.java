package com.cisco.expression;

import java.util.Iterator;

/**
 * <code>ExpressionBridge</code> enables access to the internals 
 * of an <code>ExpressionPanel</code> instance. It is not meant
 * to be subclassed or instantiated. 
 */
public final class ExpressionBridge {
  
    /**
     * Package-private, so only classes in this package can create a bridge; code elsewhere must be
     * handed an instance.
     */
    ExpressionBridge() {}
    
    /**
     * Gets all of the items of the specified expression panel.
     *
     *
     * @param panel
     *   the expression panel
     *
     * @return
     *   an iterator over all items in the expression panel
     */
    public Iterator items(ExpressionPanel panel) {
        // Iterates the panel's items field itself, not a snapshot of it.
        return panel.items.iterator();
    }
    
    /**
     * Sets the text in the specified panel.
     *
     *
     * @param panel
     *   the expression panel
     * @param text
     *   the text to set
     */
    public void updateText(ExpressionPanel panel, String text) {
        panel.updateText(text);
    }
    
    /**
     * Sets the text in the specified panel and parses it.
     *
     *
     * @param panel
     *   the expression panel
     * @param text
     *   the text to set
     *
     * @return
     *   the result of the panel's update and parse
     */
    public boolean updateTextAndParse(ExpressionPanel panel, String text) {
        return panel.updateTextAndParse(text);
    }

    /**
     * Passes the password of the specified expression to the specified
     * expression panel.
     *
     *
     * @param panel
     *   the expression panel
     * @param e
     *   the expression whose password is used
     */
    public void updatePassword(ExpressionPanel panel, Expression e) {
        // Reads the expression's password field directly; a null expression throws
        // NullPointerException.
        panel.updatePassword(e.password);
    }
    
    /**
     * Parses the specified expression in the specified panel.
     *
     *
     * @param panel
     *   the expression panel
     * @param e
     *   the expression to parse
     * @param result
     *   the array passed to the panel's parse method
     *
     * @return 
     *   <code>true</code> if the expression was successfully parsed; 
     *   <code>false</code> otherwise
     */
    public boolean parse(ExpressionPanel panel, 
                         TextExpression e, 
                         Object[] result) {
        return panel.parse(e, result);
    }
    
    /**
     * Sets the skip encoding flag of the specified expression.
     *
     *
     * @param e
     *   the expression
     * @param skipEncoding
     *   the new value of the flag
     */
    public void setSkipEncoding(Expression e, boolean skipEncoding) {
        e.skipEncoding = skipEncoding;
    }

    /** Set a "mark" in the specified context. */
    public void mark(ExpressionContext ctx) {
        ctx.mark();
    }

    /** 
     * Reset to a previous mark in the specified context.
     *
     * @see #mark
     */
    public void reset(ExpressionContext ctx) {
        // A reset without a prior mark does nothing.
        ctx.reset();
    }

    /** Push a new context onto the top of the context stack. */
    public void push(ExpressionContext base, ExpressionContext child) {
        // The child becomes the top of the base's stack and is consulted before the base's own
        // fields.
        base.push(child);
    }

    /** Pop the context from the top of the context stack. */
    public void pop(ExpressionContext ctx) {
        // Throws NoSuchElementException if the pop would remove a context pushed before the most
        // recent mark.
        ctx.pop();
    }

}
