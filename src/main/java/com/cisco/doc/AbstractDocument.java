package com.cisco.doc;

import com.cisco.app.ApplicationContext;

/**
 * This is the convenient base class that makes a programmer's life easier
 * by providing a common reference to the application context.
 */
public abstract class AbstractDocument implements Document
{
    // private members

    /**
     * shared instance of the <code>DocumentManager</code> object
     * set by the application engine 
     */
    private static DocumentManager manager = null;

    /**
     * Sets the document manager to be used by queries during the resource
     * resolution process.
     * 
     * @param manager document manager object describing the location where each
     *            document resource would be stored/retreived from
     * @exception java.lang.SecurityException if another object is already
     *                                        set
     */
    static final void setManager(DocumentManager manager)
        throws SecurityException
    {
        // The manager is static and shared by every document, so it can be set only once. A second
        // call fails until setManager2Null clears it.
        if (AbstractDocument.manager != null) {
            throw new SecurityException("document manager is already defined");
        }
        AbstractDocument.manager = manager;
    }

    /**
     * Gets the manager that is to be used by queries during the resource
     * resolution process.
     *
     * @return manager object describing the location where each
     *         document resource would be stored/retreived from
     */
    static final DocumentManager getManager()
    {
        // Failing here instead of returning null makes any resolution attempted before a manager
        // is set stop with a clear error.
        if (manager == null) {
            throw new IllegalStateException("document manager is not initialized");
        }
        return manager;
    }
        
    /**
     * Resets the document manager to null so that it can be set again.
     */
    static final void setManager2Null() {
    	manager = null;
    }
    
    /**
     * Every context comes from the shared manager, so this throws IllegalStateException when none
     * is set.
     */
    public static ApplicationContext createContext()
    {
        return getManager().createContext();
    }

    // protected members

    /** name of the document object */
    protected String name = null;

    /**
     * default constructor.
     */
    public AbstractDocument()
    {
    }

    public AbstractDocument(String name)
    {
        this.name = name;
    }

    // public document methods
    
    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
