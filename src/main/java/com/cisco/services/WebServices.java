package com.cisco.services;

import org.apache.catalina.Container;
import org.apache.catalina.Valve;
import org.apache.catalina.startup.Catalina;

/**
 * WebServices defines the behavior of a mechanism for providing web
 * services on the local host.
 *
 *
 */
public interface WebServices {

    /**
     * @return valve that can be used to manage all the potential web mapppings
     */
    public Valve getManagerValve();
    
    /**
     * @return web services catalina instance
     */
    public Catalina getCatalina();

    /**
     * @return web services catalina container instance defining the end points
     */
    public Container getContainer();

    /**
     * @return port that web services is listening on
     */
    public int getPort();
    
    /**
     * Adds the given valve as the first valve.
     * @param path The uri to map
     * @param valve The valve to map the uri to
     * @return If successful, returns true; otherwise false
     */
    public boolean addFirst(final String path, final Valve valve);

    /**
     * Adds the given valve as the last valve.
     * @param path The uri to map
     * @param valve The valve to map the uri to
     * @return If successful, returns true; otherwise false
     */    
    public boolean addLast(final String path, final Valve valve);

    /**
     * Adds the given valve to the valve chain.
     * @param path The uri to map
     * @param valve The valve to map the uri to
     * @return true if the valve was added; false otherwise
     */    
    public boolean add(final String path, final Valve valve);
    
    /**
     * Inserts the given valve at the given index of the valve chain.
     * @param index The position to insert at
     * @param path The uri to map
     * @param valve The valve to map the uri to
     * @return true if the valve was inserted; false otherwise
     */    
    public boolean insert(final int index, 
							final String path,
                            final Valve valve);
    
    /**
     * Removes the given valve mapped to the given path.
     * @param path The mapped uri
     * @param valve The valve to remove
     * @return true if the valve was removed; false otherwise
     */    
    public boolean remove(final String path, final Valve valve);
    
    /**
     * Removes the given valve from the valve chain.
     * @param valve The valve to remove
     * @return true if the valve was removed; false otherwise
     */    
    public boolean remove(final Valve valve);
} // end of WebServices interface
