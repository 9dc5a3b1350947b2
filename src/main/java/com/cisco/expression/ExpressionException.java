package com.cisco.expression;

import com.cisco.wfapi.WFExecutionException;

/**
 * Base class of the exceptions thrown while parsing, validating or
 * evaluating an expression. An exception may carry the source position in
 * the expression at which it occurred; -1 means the position is not set.
 * @see #set(int, int)
 * @see #rethrow(int, int)
 */
public class ExpressionException extends WFExecutionException {

    /**
     * The line at which the exception occurred, or -1 if not set.
     */
    public int line = -1;

    /**
     * The column at which the exception occurred, or -1 if not set.
     */
    public int col = -1;

    /**
     * Creates an (uninitialized) exception not associated with any specific
     * source position in the expression.
     * @see #set(int, int)
     */
    public ExpressionException() {
        super();
    }

    /**
     * Creates an exception associated with a specific source position in the
     * expression.
     */
    public ExpressionException(int line, int col) {
        super();
        this.line = line;
        this.col = col;
    }

    /**
     * Creates an (uninitialized) exception not associated with any specific
     * source position in the expression.
     * @see #set(int, int)
     */
    public ExpressionException(String message) {
        super(message);
    }

    /**
     * Creates an exception associated with a specific source position in the
     * expression.
     */
    public ExpressionException(String message, int line, int col) {
        super(message);
        this.line = line;
        this.col = col;
    }

    /**
     * Creates an exception with a nested cause.
     */
    public ExpressionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates an exception associated with a specific source position in the
     * expression, with a nested cause.
     */
    public ExpressionException(String message, Throwable cause, int line, int col) {
        super(message, cause);
        this.line = line;
        this.col = col;
    }

    /**
     * Sets the source position at which the exception occurred.
     * @param line the line number
     * @param col the column number
     */
    public void set(int line, int col) {
        this.line = line;
        this.col = col;
    }

    /**
     * Sets the source position at which the exception occurred and throws
     * this same exception.
     * @param line the line number
     * @param col the column number
     */
    public void rethrow(int line, int col) throws ExpressionException {
        set(line, col);
        throw this;
    }
}
