package com.cisco.expression;

/**
 * Exception that is thrown when a modifiable expression cannot be decoded
 * with the requested decoding option.
 * @see ExpressionDecoder
 */
public class ExpressionDecodingException extends ExpressionEncodingException {
    /**
     * Creates an (uninitialized) exception not associated with any specific
     * source position in the expression.
     * @see #set(int, int)
     */
    public ExpressionDecodingException(String message) {
        super(message);
    }
}
