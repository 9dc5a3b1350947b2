package com.cisco.expression;

/**
 * An <code>ExpressionClassCastException</code> is thrown when attempting
 * to perform a cast that is illegal.
 */
public class ExpressionClassCastException extends ExpressionRuntimeException {

    /**
     * Constructs a new <code>ExpressionClassCastException</code>
     * instance. The position at which the exception occurred will not
     * be set.
     */
    public ExpressionClassCastException() {}

    /**
     * Constructs a new <code>ExpressionClassCastException</code>
     * instance with the specified detail message. The position at which
     * the exception occurred will not be set.
     *
     * @param msg
     *   the detail message
     */
    public ExpressionClassCastException(String msg) {
        // Constructors only forward to ExpressionRuntimeException. This class adds no state and,
        // unlike ExpressionAuthorizationException, does not override rethrow.
        super(msg);
    }

    /**
     * Constructs a new <code>ExpressionClassCastException</code>
     * instance with the specified detail message and cause. The position
     * at which the exception occurred will not be set.
     *
     * @param msg
     *   the detail message
     * @param cause
     *   the cause
     */
    public ExpressionClassCastException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Constructs a new <code>ExpressionClassCastException</code>
     * instance with the specified position.
     *
     * @param line
     *   the line at which the exception occurred
     * @param col
     *   the column at which the exception occurred
     */
    public ExpressionClassCastException(int line, int col) {
        // Only the position is supplied; the detail message is left to the superclass.
        super(line, col);
    }

    /**
     * Constructs a new <code>ExpressionClassCastException</code>
     * instance with the specified detail message and position.
     *
     * @param msg
     *   the detail message
     * @param line
     *   the line at which the exception occurred
     * @param col
     *   the column at which the exception occurred
     */
    public ExpressionClassCastException(String msg, int line,
                                        int col) {
        super(msg, line, col);
    }

    /**
     * Constructs a new <code>ExpressionClassCastException</code>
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
    public ExpressionClassCastException(String msg, Throwable cause,
                                        int line, int col) {
        super(msg, cause, line, col);
    }

}
