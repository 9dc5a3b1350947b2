package com.cisco.lang;

import java.lang.StackWalker.StackFrame;

/**
 * Run-time information about the current thread.
 */
public final class Runtime
{
    /**
     * Walks the stack keeping the declaring classes of its frames.
     */
    private static final StackWalker WALKER =
        StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private Runtime()
    {
    }

    /**
     * Returns the classes of the methods on the call stack of the current
     * thread. Index 0 is the class of the method that called
     * <code>getClassContext</code>, index 1 the class of its caller, and so on.
     *
     * @return the classes of the call stack, innermost first
     */
    public static Class[] getClassContext()
    {
        // The walk starts at this method, which is skipped.
        return WALKER.walk(frames -> frames.skip(1)
            .map(StackFrame::getDeclaringClass)
            .toArray(Class[]::new));
    }
}
