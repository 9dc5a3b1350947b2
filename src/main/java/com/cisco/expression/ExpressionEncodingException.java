package com.cisco.expression;

/**
 * Exception that is thrown when an expression result cannot be encoded
 * with the requested encoding option.
 * @see ExpressionEncoder
 */
public class ExpressionEncodingException extends ExpressionSemanticException {
    /**
     * Creates an (uninitialized) exception not associated with any specific
     * source position in the expression.
     * @see #set(int, int)
     */
    public ExpressionEncodingException(String message) {
        super(message);
    }
}
