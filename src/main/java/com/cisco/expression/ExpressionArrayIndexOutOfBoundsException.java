package com.cisco.expression;

/**
 * Represents a runtime array index out of bounds exception.
 */
public class ExpressionArrayIndexOutOfBoundsException extends ExpressionRuntimeException {

    /**
     * Constructs an expression array exception.
     */
    public ExpressionArrayIndexOutOfBoundsException() {
        // This is a subclass of ExpressionRuntimeException, so runtime handlers also catch index
        // failures. Catch this type first to report them separately.
        super();
    }

    /**
     * Constructs an expression array exception with specified
     * line and column.
     * @param line the line number
     * @param col the column number
     */
    public ExpressionArrayIndexOutOfBoundsException(int line, int col) {
        super(line, col);
    }

    /**
     * Constructs an expression array exception with specified message.
     * @param message the error message
     */
    public ExpressionArrayIndexOutOfBoundsException(String message) {
        super(message);
    }

    /**
     * Constructs an expression array exception with specified message,
     * line, and column.
     * @param message the error message
     * @param line the line number
     * @param col the column number
     */
    public ExpressionArrayIndexOutOfBoundsException(String message, int line, int col) {
        super(message, line, col);
    }

    /**
     * Constructs an expression array exception with specified message
     * and cause.
     * @param message the error mesage
     * @param cause the cause of the exception
     */
    public ExpressionArrayIndexOutOfBoundsException(String message, Throwable cause) {
        // The cause is kept so the underlying failure remains visible in the stack trace.
        super(message, cause);
    }

    /**
     * Constructs an expression array exception with specified message,
     * cause, line, and column.
     * @param message the error mesage
     * @param cause the cause of the exception
     * @param line the line number
     * @param col the column number
     */
    public ExpressionArrayIndexOutOfBoundsException(String message, Throwable cause, int line, int col) {
        super(message, cause, line, col);
    }
}
