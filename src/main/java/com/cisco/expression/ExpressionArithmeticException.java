package com.cisco.expression;

/**
 * Represents a runtime arithmetic exception.
 */
public class ExpressionArithmeticException extends ExpressionRuntimeException {

    /**
     * Constructs an expression arithmetic exception.
     */
    public ExpressionArithmeticException() {
        // This is a subclass of ExpressionRuntimeException, so handlers for runtime errors also
        // catch arithmetic failures. Catch this type first to treat them separately.
        super();
    }

    /**
     * Constructs an expression arithmetic exception with specified
     * line and column.
     * @param line the line number
     * @param col the column number
     */
    public ExpressionArithmeticException(int line, int col) {
        super(line, col);
    }

    /**
     * Constructs an expression arithmetic exception with specified message.
     * @param message the error message
     */
    public ExpressionArithmeticException(String message) {
        super(message);
    }

    /**
     * Constructs an expression arithmetic exception with specified message,
     * line, and column.
     * @param message the error message
     * @param line the line number
     * @param col the column number
     */
    public ExpressionArithmeticException(String message, int line, int col) {
        super(message, line, col);
    }

    /**
     * Constructs an expression arithmetic exception with specified message
     * and cause.
     * @param message the error mesage
     * @param cause the cause of the exception
     */
    public ExpressionArithmeticException(String message, Throwable cause) {
        // The cause is kept so the underlying failure remains visible in the stack trace.
        super(message, cause);
    }

    /**
     * Constructs an expression arithmetic exception with specified message,
     * cause, line, and column.
     * @param message the error mesage
     * @param cause the cause of the exception
     * @param line the line number
     * @param col the column number
     */
    public ExpressionArithmeticException(String message, Throwable cause, int line, int col) {
        super(message, cause, line, col);
    }
}
