/*
 * A UserIterator with no elements: hasNext always answers false and next always throws
 * NoSuchElementException.
 */
package com.cisco.user;

import java.util.NoSuchElementException;

/** The following class implements an empty <code>UserIterator</code>.
 */
final class EmptyUserIterator implements UserIterator
{
	public boolean hasNext() throws UserException {
		return false;
	}
	
	public Object next() {
		throw new NoSuchElementException("Empty UserIterator");
	}
	
	public String toString() {
		return "{}";
	}
}
