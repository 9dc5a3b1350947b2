package com.cisco.expression;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Generic exception that is thrown when the text of an expression, or the
 * source it is read from, cannot be read into tokens.
 */
public class ExpressionLexicalException extends ExpressionException implements WFNonDisplayableException {
    /**
     * Creates an (uninitialized) exception not associated with any specific
     * source position in the expression.
     * @see #set(int, int)
     */
    public ExpressionLexicalException() {
        super();
    }
    /**
     * Creates an exception associated with a specific source position in the
     * expression.
     */
    public ExpressionLexicalException(int line, int col) {
        super(line, col);
    }
    /**
     * Creates an (uninitialized) exception not associated with any specific
     * source position in the expression.
     * @see #set(int, int)
     */
    public ExpressionLexicalException(String message) {
        super(message);
    }
    /**
     * Creates an exception associated with a specific source position in the
     * expression.
     */
    public ExpressionLexicalException(String message, int line, int col) {
        super(message, line, col);
    }
    /**
     * Creates an exception with a nested cause.
     */
    public ExpressionLexicalException(String message, Throwable cause) {
        super(message, cause);
    }
    /**
     * Creates an exception associated with a specific source position in the
     * expression, with a nested cause.
     */
    public ExpressionLexicalException(String message, Throwable cause, int line, int col) {
        super(message, cause, line, col);
    }
}
