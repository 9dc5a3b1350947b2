package com.cisco.config;

import java.io.IOException;

/**
 * Iterator for getting objects via queries.
 * <p>
 * An iterator uses the available processing resouces to implement queries. 
 * It can use the same algorithm as <code>getAll</code> but is not limited 
 * by memory. Each invocation of <code>next()</code> increments the query.
 * </p>
 *
 */
public interface ConfigIterator {

	/**
	 * An empty <code>ConfigIterator</code>.
	 */
	public static final ConfigIterator empty = new EmptyConfigIterator();

	/**
	 * Does the iteration have any more objects?
	 *
	 * @return 
	 *               <code>true</code> if the iteration has more elements.
	 * @exception ConfigException
	 *               if an error in the iterator occurs.
	 * @exception IOException
	 *               if an I/O exception occurs.
	 * @exception ClassNotFoundException
	 *               if the class of the object in the iterator cannot be 
	 *               found.
	 */
	public boolean hasNext()
		throws ConfigException, IOException, ClassNotFoundException;

	/**
	 * Return the next element in the iteration.
	 *
	 * @return 
	 *               the next element in the iteration.
	 */
	public Object next();

}
