package com.cisco.app;

import com.cisco.wfapi.WFNonDisplayableException;

import java.io.PrintStream;
import java.io.PrintWriter;

/** 
 * Wraps a target exception; message, string form and stack trace are
 * those of the target exception if there is one.
 *
 * @see com.cisco.app.ApplicationException
 */

public class ApplicationTargetException extends ApplicationException
    implements WFNonDisplayableException
{
    /*
     * Constructor to prevent default construction.
     */
    private ApplicationTargetException() {
        // This constructor is never called. It exists so that every instance is built with a
        // target.
        ;
    }

    /**
     * Construct an ApplicationTargetException with a
     * target exception.
     *
     * @param target The target exception
     */
    public ApplicationTargetException(Throwable target) {
        // The message is null, so all text comes from the target. The target is kept by
        // ApplicationException as the detail.
        super(null, target);
    }

    /**
     * Returns the target exception for this exception.
     *
     * @return The target exception.
     */
    public Throwable getTargetException() {
        // The result is null only if a null target was passed in. In that case every method below
        // falls back to the wrapper's own behaviour.
        return detail;
    }

    /**
     * @return The detail message for this exception.
     * @see Throwable#getMessage()
     */
    public String getMessage() {
        return ((detail==null) ? super.getMessage() : detail.getMessage());
    }

    /**
     * @return The summary string for this exception.
     * @see Throwable#toString()
     */
    public String toString() {
        // The string form is the target's, so logs show the original exception class rather than
        // this wrapper.
        return ((detail==null) ? super.toString() : detail.toString());
    }

    /**
     * Prints this exception and its backtrace to the standard
     * error stream.
     * @see #printStackTrace(PrintStream)
     */
    public void printStackTrace() {
        // Only the target's frames are printed; the wrapper's own stack is not shown.
        if (detail == null) {
            super.printStackTrace();
        } else {
            detail.printStackTrace();
        }
    }
   
    /**
     * Prints this nested exception stack trace to the 
     * specified print stream.
     *
     * @param ps the print stream
     */
    public void printStackTrace(PrintStream ps) {
        if (detail == null) {
            super.printStackTrace(ps);
        } else {
            detail.printStackTrace(ps);
        }
    }

    /**
     * Prints this nested exception stack trace to the 
     * specified print writer.
     *
     * @param pw the print writer
     */
    public void printStackTrace(PrintWriter pw) {
        if (detail == null) {
            super.printStackTrace(pw);
        } else {
            detail.printStackTrace(pw);
        }
    }

}
