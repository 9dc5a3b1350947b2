package com.cisco.expression;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Encoder that converts the result of an expression to the
 * {@link #getEncodingType() encoding type}, using the encoding option
 * (format) of the expression. A constant result is converted when it is
 * encoded; a node result is wrapped so that it is converted each time it
 * is evaluated. Conversions and options are those of the expression manager.
 * @see ExpressionValidator#setEncoder(ExpressionEncoder)
 * @see ExpressionDecoder
 */
public abstract class ExpressionEncoder implements Serializable {

    static final long serialVersionUID = -2816437017398230187L;

    /**
     * Created on the first listener added, so encoders nobody listens to never
     * allocate one.
     */
    private PropertyChangeSupport changeSupport;

    /**
     * Returns the type to which this encoder encodes expression results.
     * @return the encoding type
     */
    public abstract Class getEncodingType();

    /**
     * Returns the encoding options available for encoding a result of the
     * specified type; an empty array if the encoding takes no option.
     * @param type the type of the result to encode, or <code>null</code> if unknown
     * @return the encoding options
     */
    public String[] getEncodingInfo(Class type) {
        // A result of unknown type can be encoded only without an option.
        if (type == null) return new String[0];
        return Expression.getManager().getEncodingInfo(getEncodingType(), type);
    }

    /**
     * Encodes the specified expression result. A node is wrapped so that its
     * result is converted to the encoding type when evaluated; a constant is
     * converted now. A <code>null</code> result is returned as is.
     * @param value the expression result to encode
     * @param format the encoding option, or <code>null</code>
     * @param expr the expression being encoded
     * @return the encoded result
     * @throws ExpressionException if the constant cannot be converted
     */
    public Object encode(Object value, String format, Expression expr) throws ExpressionException {
        if (value == null) return null;
        if (value instanceof Node) return new EncodingNode((Node)value, getEncodingType(), format);
        return Expression.convert(value, getEncodingType(), format);
    }

    /**
     * Validates the encoded result of the specified expression. An encoded
     * node is checked for a source type and an encoding option that the
     * encoding supports.
     * @param expr the expression to validate
     * @param context the expression context
     * @return the result type of the expression
     * @throws ExpressionSemanticException if the encoded result is not valid
     */
    public Class validate(Expression expr, ExpressionContext context) throws ExpressionSemanticException {
        Object result = expr.getResult();
        if (result instanceof EncodingNode) return ((EncodingNode)result).validate(context);
        return expr.getResultType();
    }

    /**
     * Fires a property change to the registered listeners, if any.
     */
    protected void firePropertyChange(String p, Object o, Object n) {
        PropertyChangeSupport changeSupport = this.changeSupport;
        if (changeSupport == null) return;
        changeSupport.firePropertyChange(p, o, n);
    }

    /**
     * Adds a listener for all property changes of this encoder.
     * @param listener the listener to add; if <code>null</code>, listener is quietly ignored
     * @see #removePropertyChangeListener(PropertyChangeListener)
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener == null) return;
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a listener of all property changes of this encoder.
     * @param listener the listener to remove; if <code>null</code>, listener is quietly ignored
     * @see #addPropertyChangeListener(PropertyChangeListener)
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listener == null || changeSupport == null) return;
        changeSupport.removePropertyChangeListener(listener);
    }
}
