package com.cisco.expression;

/**
 * Decoder for modifiable expressions: a value assigned to the modifiable is
 * converted from the {@link #getEncodingType() decoding type} to the type of
 * the modifiable, using the decoding option (format) of the expression.
 * Decoders are used with a {@link ModifiableExpressionValidator}.
 * @see ModifiableExpressionValidator#setDecoder(ExpressionDecoder)
 */
public abstract class ExpressionDecoder extends ExpressionEncoder {

    static final long serialVersionUID = 7120960455137265811L;

    /**
     * Returns the decoding options available for decoding to a modifiable of
     * the specified type; an empty array if the decoding takes no option.
     * @param type the type of the modifiable, or <code>null</code> if unknown
     * @return the decoding options
     */
    public String[] getEncodingInfo(Class type) {
        // A modifiable of unknown type can be decoded only without an option.
        if (type == null) return new String[0];
        return Expression.getManager().getDecodingInfo(getEncodingType(), type);
    }

    /**
     * Wraps a modifiable result so that values assigned to it are decoded.
     * Any other result is returned as is.
     * @param value the expression result
     * @param format the decoding option, or <code>null</code>
     * @param expr the expression being decoded
     * @return the decoding modifiable, or the result as is
     */
    public Object encode(Object value, String format, Expression expr) throws ExpressionException {
        if (value instanceof Modifiable) return new DecodingModifiable((Modifiable)value, getEncodingType(), format, expr);
        return value;
    }
}
