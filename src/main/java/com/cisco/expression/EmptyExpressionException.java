package com.cisco.expression;

/**
 * Marks an empty expression.
 */
public class EmptyExpressionException extends ExpressionLexicalException {

    /**
     * Constructs an empty expression exception.
     */
    public EmptyExpressionException() {
        // This is a subclass of ExpressionLexicalException, so lexical handlers also catch it.
        // Catch it first to treat empty input apart from malformed input.
        super();
    }

    /**
     * Constructs an empty expression exception with specified
     * line and column.
     * @param line the line number
     * @param col the column number
     */
    public EmptyExpressionException(int line, int col) {
        super(line, col);
    }

    /**
     * Constructs an empty expression exception with specified message.
     * @param message the error message
     */
    public EmptyExpressionException(String message) {
        super(message);
    }

    /**
     * Constructs an empty expression exception with specified message,
     * line, and column.
     * @param message the error message
     * @param line the line number
     * @param col the column number
     */
    public EmptyExpressionException(String message, int line, int col) {
        super(message, line, col);
    }

    /**
     * Constructs an empty expression exception with specified message
     * and cause.
     * @param message the error mesage
     * @param cause the cause of the exception
     */
    public EmptyExpressionException(String message, Throwable cause) {
        // The cause is kept so the underlying failure remains visible in the stack trace.
        super(message, cause);
    }

    /**
     * Constructs an empty expression exception with specified message,
     * cause, line, and column.
     * @param message the error mesage
     * @param cause the cause of the exception
     * @param line the line number
     * @param col the column number
     */
    public EmptyExpressionException(String message, Throwable cause, int line, int col) {
        super(message, cause, line, col);
    }
}
