package com.cisco.expression;

/**
 * Signal end of expression.
 */
public class EOEException extends ExpressionLexicalException {

    /**
     * Constructs an EOE (End of Expression) exception.
     */
    public EOEException() {
        // This is a subclass of ExpressionLexicalException, so handlers for lexical errors also
        // catch it. Catch this type first to tell end of expression apart.
        super();
    }

    /**
     * Constructs an EOE (End of Expression) exception with specified
     * line and column.
     * @param line the line number
     * @param col the column number
     */
    public EOEException(int line, int col) {
        super(line, col);
    }

    /**
     * Constructs an EOE (End of Expression) exception with specified message.
     * @param message the error message
     */
    public EOEException(String message) {
        super(message);
    }

    /**
     * Constructs an EOE (End of Expression) exception with specified message,
     * line, and column.
     * @param message the error message
     * @param line the line number
     * @param col the column number
     */
    public EOEException(String message, int line, int col) {
        super(message, line, col);
    }

    /**
     * Constructs an EOE (End of Expression) exception with specified message
     * and cause.
     * @param message the error mesage
     * @param cause the cause of the exception
     */
    public EOEException(String message, Throwable cause) {
        // The cause is kept so the underlying failure remains visible in the stack trace.
        super(message, cause);
    }

    /**
     * Constructs an EOE (End of Expression) exception with specified message,
     * cause, line, and column.
     * @param message the error mesage
     * @param cause the cause of the exception
     * @param line the line number
     * @param col the column number
     */
    public EOEException(String message, Throwable cause, int line, int col) {
        super(message, cause, line, col);
    }
}
