package com.cisco.expression;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * An <code>ExpressionAuthorizationException</code> is thrown when an
 * operation requires higher authorization than the authorization of
 * the current context. This exception implements the
 * <code>WFNonDisplayableException</code> tag interface to prevent
 * the exception from being displayed to the user.
 */
public class ExpressionAuthorizationException extends ExpressionException
implements WFNonDisplayableException {
    
    /**
     * Constructs a new <code>ExpressionAuthorizationException</code>
     * instance. The position at which the exception occurred will not
     * be set.
     */
    public ExpressionAuthorizationException() {}

    /**
     * Constructs a new <code>ExpressionAuthorizationException</code>
     * instance with the specified position.
     *
     * @param line
     *   the line at which the exception occurred
     * @param col
     *   the column at which the exception occurred
     */
    public ExpressionAuthorizationException(int line, int col) {
        // Every constructor only forwards to ExpressionException; this class adds no state of its
        // own.
        super(line, col);
    }

    /**
     * Constructs a new <code>ExpressionAuthorizationException</code>
     * instance with the specified detail message. The position at which
     * the exception occurred will not be set.
     *
     * @param msg
     *   the detail message
     */ 
    public ExpressionAuthorizationException(String msg) {
        super(msg);
    }

    /**
     * Constructs a new <code>ExpressionAuthorizationException</code>
     * instance with the specified detail message and position.
     *
     * @param msg
     *   the detail message
     * @param line
     *   the line at which the exception occurred
     * @param col
     *   the column at which the exception occurred
     */
    public ExpressionAuthorizationException(String msg, int line,
                                            int col) {
        super(msg, line, col);
    }

    /**
     * Constructs a new <code>ExpressionAuthorizationException</code>
     * instance with the specified detail message and cause. The position
     * at which the exception occurred will not be set.
     *
     * @param msg
     *   the detail message
     * @param cause
     *   the cause
     */
    public ExpressionAuthorizationException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Constructs a new <code>ExpressionAuthorizationException</code>
     * instance with the specified detail message, cause and position.
     *
     * @param msg
     *   the detail message
     * @param cause
     *   the cause
     * @param line
     *   the line at which the exception occurred
     * @param col
     *   the column at which the exception occurred
     */
    public ExpressionAuthorizationException(String msg, Throwable cause,
                                            int line, int col) {
        super(msg, cause, line, col);
    }

    /**
     * Rethrows this <code>ExpressionAuthorizationException</code> with
     * the specified position.
     *
     * @param line
     *   the line at which the exception occurred
     * @param col
     *   the column at which the exception occurred
     */
    @Override
    public void rethrow(int line, int col)
    throws ExpressionAuthorizationException {
        set(line, col);
        // The same instance is thrown again after its position is set, so its stack trace still
        // shows where it was first constructed rather than this call. The narrowed throws clause
        // lets callers that hold this type catch only ExpressionAuthorizationException.
        throw this;
    }

}
