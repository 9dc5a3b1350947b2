package com.cisco.expression;

/**
 * Generic exception that is thrown when the evaluation of an expression fails.
 */
public class ExpressionEvaluationException extends ExpressionException {
    /**
     * Creates an (uninitialized) exception not associated with any specific
     * source position in the expression.
     * @see #set(int, int)
     */
    public ExpressionEvaluationException() {
        super();
    }
    /**
     * Creates an exception associated with a specific source position in the
     * expression.
     */
    public ExpressionEvaluationException(int line, int col) {
        super(line, col);
    }
    /**
     * Creates an (uninitialized) exception not associated with any specific
     * source position in the expression.
     * @see #set(int, int)
     */
    public ExpressionEvaluationException(String message) {
        super(message);
    }
    /**
     * Creates an exception associated with a specific source position in the
     * expression.
     */
    public ExpressionEvaluationException(String message, int line, int col) {
        super(message, line, col);
    }
    /**
     * Creates an exception with a nested cause.
     */
    public ExpressionEvaluationException(String message, Throwable cause) {
        super(message, cause);
    }
    /**
     * Creates an exception associated with a specific source position in the
     * expression, with a nested cause.
     */
    public ExpressionEvaluationException(String message, Throwable cause, int line, int col) {
        super(message, cause, line, col);
    }
}
