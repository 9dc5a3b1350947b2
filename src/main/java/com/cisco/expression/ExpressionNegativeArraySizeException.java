/*
 * Declares a runtime expression exception whose constructors each pass their text, throwable, line
 * and column arguments unchanged to the matching ExpressionRuntimeException constructor.
 */
package com.cisco.expression;

/**
 * Adds no fields or behavior of its own, and its no-argument constructor implicitly calls the
 * superclass's no-argument constructor.
 */
public class ExpressionNegativeArraySizeException extends ExpressionRuntimeException
{

    // Constructors

    public ExpressionNegativeArraySizeException()
    {
    }

    public ExpressionNegativeArraySizeException ( int line, int col )
    {
	super(line, col);
    }

    public ExpressionNegativeArraySizeException ( String text )
    {
	super(text);
    }

    public ExpressionNegativeArraySizeException ( String text, int line, int col )
    {
	super(text, line, col);
    }

    public ExpressionNegativeArraySizeException ( String text, Throwable throwable )
    {
	super(text, throwable);
    }

    public ExpressionNegativeArraySizeException ( String text, Throwable throwable, int line, int col )
    {
	super(text, throwable, line, col);
    }

}
