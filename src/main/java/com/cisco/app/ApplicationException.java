package com.cisco.app;

import com.cisco.wfapi.WFExecutionException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base exception for application failures.  It can carry a map of
 * keyed data objects that may be copied to or shared with other
 * ApplicationExceptions.
 */

public class ApplicationException extends WFExecutionException
    implements Cloneable
{
    /** @serial */
    static final long serialVersionUID = -7849111803648198606L;

    /**
     * The attribute map.
     */
    private Map map = null;

    /**
     * Construct an ApplicationException.
     */
    public ApplicationException()
    {
        super();
    }

    /**
     * Construct an ApplicationException with the specified detail message.
     *
     * @param  s  the detail message
     */
    public ApplicationException(String s)
    {
        super(s);
    }

    /**
     * Construct an ApplicationException with the specified
     * detail message and cause.
     *
     * @param  s  the detail message
     * @param  t  the cause
     */
    public ApplicationException(String s, Throwable t)
    {
        super(s, t);
    }

    /**
     * Copies the attributes of this exception to the specified exception.  
     * 
     * @param  e			the exception that will receive the attributes.
     */
    protected void copyTo(ApplicationException e)
    {
        // Copying an exception to itself does nothing.
        if (e == this)
        {
            return;
        }
        // Entries are copied one at a time through e.put, so e keeps its own map and later changes
        // on either side are not shared.
        synchronized (this)
        {
            if (map != null)
            {
                synchronized (e)
                {
                    for (Iterator i = map.entrySet().iterator(); i.hasNext();)
                    {
                        Map.Entry me = (Map.Entry) i.next();

                        e.put((String) me.getKey(), me.getValue());
                    }
                }
            }
        }
    }
    
    /**
     * Links the attributes of this exception to the specified exception.  
     * 
     * Note: Linking the two exceptions allows the attributes to seen from
     * either exception object.
     * 
     * @param  e			the exception that will share the attributes.
     */
    protected void linkTo(ApplicationException e)
    {
        if (e == this)
        {
            return;
        }
        synchronized (this)
        {
            if (map == null)
            {
                // The map is created first, so there is an object to share even before any
                // attribute is set.
                map = new HashMap(8);
            }
            synchronized (e)
            {
                // Any attributes e held before are dropped. From here on, both exceptions read and
                // write one shared map.
                e.map = map;
            }
        }
    }
    
    /**
    * Links the attributes of the specified exception to this exception.  
    * 
    * Note: Linking the two exceptions allows the attributes to seen from
    * either exception object.
    * 
    * @param  e			the exception that will share the attributes.
    */
    protected void linkFrom(ApplicationException e)
    {
        // This is linkTo in reverse: this exception takes e's map and loses its own entries.
        e.linkTo(this);
    }
    
    /**
     * Gets a data object associated with the specified key.  Returns
     * <code>null</code> if no data is associated with the key.
     *
     * @param  key			the key storing the data.
     * @return The data object, null if there is none.
     */
    public synchronized Object get(String key)
    {
        return map != null ? map.get(key) : null;
    }

    /**
     * Puts a data object associated with the specified key.
     *
     * @param  key			the key for storing the data.
     * @param  value		the data object to store.
     * @return The previous data object, null if there was none.
     */
    public synchronized Object put(String key, Object value)
    {
        if (map == null)
        {
            // The map is created lazily, so exceptions that never hold attributes keep it null.
            map = new HashMap(8);
        }

        return map.put(key, value);
    }

    /**
     * Removes a data object associated with the specified key.  Returns
     * <code>null</code> if there is no data associated with the key.
     *
     * @param  key			the key storing the data.
     * @return The data object removed, null if there is none.
     */
    public synchronized Object remove(String key)
    {
        return map != null ? map.remove(key) : null;
    }

    /**
     * Indicates whether or not there is a data object associated with
     * the specified key.
     *
     * @param  key			the key to be tested.
     * @return <code>true</code> if there is data, <code>false</code> otherwise.
     */
    public synchronized boolean containsKey(String key)
    {
        return map != null ? map.containsKey(key) : false;
    }

    /**
     * Clones the ApplicationException.
     *
     * @return The clone ApplicationException.
     */
    public Object clone() throws CloneNotSupportedException
    {
        try
        {
            // super.clone is shallow, so the clone is given its own copy of any existing map, and
            // puts on either exception are not seen by the other.
            ApplicationException e = (ApplicationException) super.clone();

            synchronized (this)
            {
                if (map != null)
                {
                    e.map = new HashMap(map);
                }
            }

            return e;
        }
        catch (CloneNotSupportedException e)
        {
            // this shouldn't happen, since we are Cloneable
            throw new InternalError();
        }
    }
}
