package com.cisco.app;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Unchecked exception that may be thrown in the application context of
 * execution, with an optional nested exception and context information.
 */

public class ApplicationRuntimeException extends RuntimeException
    implements Cloneable
{
    /** Map for context information */
    private Map map = null;

    /** The nested exception */
    public Throwable detail;

    /**
     * Construct an ApplicationRuntimeException with no
     * detailed message or nested exception.
     */
    public ApplicationRuntimeException() {
        super();                // RuntimeException
        // A null detail makes getMessage and printStackTrace behave exactly like a plain
        // RuntimeException.
        detail = null;
    }
   
    /**
     * Construct an ApplicationRuntimeException with a
     * detailed message but no nested exception.
     *
     * @param msg The detail message
     */
    public ApplicationRuntimeException(String msg) {
        super(msg);             // RuntimeException
        detail = null;
    }
   
    /**
     * Construct an ApplicationRuntimeException with a
     * detailed message and a nested exception.
     *
     * @param msg The detail message
     * @param detail The nested exception
     */
    public ApplicationRuntimeException(String msg, Throwable detail) {
        // The nested exception is stored only in the public detail field and is not passed to
        // super. Throwable.getCause() therefore does not report it.
        super(msg);             // RuntimeException
        this.detail = detail;
    }
            
    /**
     * Return the detail message for this exception.
     *
     * @return The detail message.
     * @see Throwable#getMessage()
     */
    public String getMessage() {
        if (detail == null) {
            return super.getMessage();
        }
        // For example, message "busy" with detail IOException("x") gives "busy; nested exception
        // is: \n\tjava.io.IOException: x". A null message appears as "null".
        return super.getMessage() + 
            "; nested exception is: \n\t" + 
            detail.toString();
    }
   
    /**
     * Prints this exception and its backtrace to the standard
     * error stream.
     * @see #printStackTrace(PrintStream)
     */
    public void printStackTrace() {
        // Routing through the PrintStream overload makes the default output include the nested
        // trace as well.
        printStackTrace(System.err);
    }
   
    /**
     * Prints this nested exception stack trace to the 
     * specified print stream.
     *
     * @param ps the print stream
     */
    public void printStackTrace(PrintStream ps) {
        // Holding the stream's lock keeps the outer and nested traces together when other writers
        // also lock the same stream.
        synchronized (ps) {
            // Throwable's trace header uses toString(), which calls getMessage(), so the first
            // line already includes the nested exception's summary.
            super.printStackTrace(ps);
            if (detail != null) {
                ps.print("\n\tnested stack trace is: \n\t");
                detail.printStackTrace(ps);
            }
        }
    }

    /**
     * Prints this nested exception stack trace to the 
     * specified print writer.
     *
     * @param pw the print writer
     */
    public void printStackTrace(PrintWriter pw) {
        synchronized (pw) {
            super.printStackTrace(pw);
            if (detail != null) {
                pw.print("\n\tnested stack trace is: \n\t");
                detail.printStackTrace(pw);
            }
        }
    }

 /**
   * Returns the object mapped at a given key.
   *
   * @return resource the object associated with the key
   */
    public Object get(String key) {
        // Before the first put there is no map, and every key reads as absent.
        return ((map != null) ? map.get(key) : null);
    }

  /**
   * Maps the given key to the given object, creating the map on first use.
   *
   * @return the object previously associated with the key
   */
    public Object put(String key, Object value) {
        if (map == null) {
            // The map is created at most once, under the instance lock. get, remove and
            // containsKey do not lock and treat a missing map as empty.
            synchronized (this) {
                if (map == null)
                    map = new HashMap(8);
            }
        }
        return map.put(key, value);
    }

  /**
   * Removes the object pointed by the given key.
   *
   * @param key the string key of the object to remove
   * @return the object previous associated with the removed key
   */
    public Object remove(String key) {
        return ((map != null) ? map.remove(key) : null);
    }

  /**
   * Returns whether the given key is present.
   *
   * @param key the string key to search
   * @return <code>true</code> is the given key is in the map and
   *            <code>false</code> otherwise
   */
    public boolean containsKey(String key) {
        return ((map != null) ? map.containsKey(key) : false);
    }

    /**
     * Clone method to clone the application runtime exception.
     * The clone does not share the context map.
     *
     * @return An object clone of this exception
     */
    public Object clone() throws CloneNotSupportedException {
        try {
            ApplicationRuntimeException copy =
                (ApplicationRuntimeException) super.clone();
            // The clone shares message and detail but starts with no context map. Its first put
            // creates its own map, leaving the original's entries untouched.
            copy.map = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone() cannot throw here. Reaching this
            // line would mean an internal error.
            throw new InternalError();
        }
    }

}
