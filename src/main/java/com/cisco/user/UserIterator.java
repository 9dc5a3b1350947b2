package com.cisco.user;

/**
 * <code>UserIterator</code> is an iterator over users whose
 * <code>hasNext()</code> method may throw a <code>UserException</code>.
 */
public interface UserIterator {
    /**
     * One shared instance serves every caller that has no users to return.
     */
    public static final UserIterator empty = new EmptyUserIterator();

    public boolean hasNext() throws UserException;
    public Object next();
}
