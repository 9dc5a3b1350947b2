package com.cisco.user;

import com.cisco.grammar.Recognizable;

import java.util.Arrays;

/**
 *
 * <code>AlternatePronunciationCapability</code> is a capability for a user of the Platform to have
 * alternate names. This capability is used when the "real" name of a user is not known by
 * a pronounciation that may be better suited for name recognition.
 *
 */
public abstract class AlternatePronunciationCapability extends Capability {

    /**
     * Gets a users iterator of the users defined in the platform with the alternate pronunciation
     * capability.
     *
     * @return an iterator of the defined users
     *
     * @throws UserException if a user error occurred
     */
    public static final UserIterator getUsers() throws UserException
    {

        return User.getUsers(AlternatePronunciationCapability.class);

    }

    /**
     * Gets a user name recognizable or exports a user name grammar. The user name recognizable returns a
     * user object that implements this capability class.
     *
     * @return the user name recognizable
     *
     * @throws NameGrammarNotSupportedException if user name recognition/bindings are not
     *             supported/registered in the constroller
     */
    public static final Recognizable getNameGrammar() throws NameGrammarNotSupportedException
    {

        return User.getNameGrammar(AlternatePronunciationCapability.class);

    }

    // appends the array as "[a, b, c]", or "null"
    protected static final void append(String[] a, StringBuffer buf)
    {

        if (a==null) {

            buf.append("null");

        } else {

            buf.append('[');
            for (int i=0; i<a.length; i++) {
                if (i>0) {
                    buf.append(", ");
                }
                buf.append(a[i]);
            }
            buf.append(']');

        }

    }

    /* user alternate names */
    private String[] firstNames = null;
    /**
     * Each list may be null, which is distinct from an empty list in both equals and the printed
     * form.
     */
    private String[] middleNames = null;
    private String[] lastNames = null;
    private String[] nickNames = null;

    /**
     * Constructs an <code>AlternatePronunciationCapability</code> class
     * @throws IllegalStateException if this constructor is invoked
     */
    protected AlternatePronunciationCapability()
    {

        throw new IllegalStateException("invalid constructor");

    }

    /**
     * Constructs an <code>AlternatePronunciationCapability</code> class
     * with the superclass <code>Capability</code> initialized to the object class type.
     *
     * @param type  the most derived type name as an identifying string
     */
    public AlternatePronunciationCapability(String type)
    {

        super(type);

    }

    /**
     * Sets an alternate list of first names of the user.
     *
     * @param names a list of first names
     */
    public void setFirstNames(String[] names)
    {

        // Stores the caller's array itself, so later changes the caller makes to it show through.
        // The getters, by contrast, return copies.
        firstNames = names;

    }

    /**
     * Return an alternate list of first names for the user.
     *
     * @return a list of first names
     */
    public String[] getFirstNames()
    {

        if (firstNames == null)
            return null;

        // Returns a copy so callers cannot change the stored list through the result. The names
        // themselves are shared, since strings cannot change.
        String[] fns = new String[firstNames.length];
        System.arraycopy(firstNames, 0, fns, 0, firstNames.length);
        return fns;

    }

    /**
     * Sets an alternate list of middle names of the user.
     *
     * @param names a list of middle names
     */
    public void setMiddleNames(String[] names)
    {

        middleNames = names;

    }

    /**
     * Return an alternate list of middle names for the user.
     *
     * @return a list of middle names
     */
    public String[] getMiddleNames()
    {

        if (middleNames == null)
            return null;

        String[] mns = new String[middleNames.length];
        System.arraycopy(middleNames, 0, mns, 0, middleNames.length);
        return mns;

    }

    /**
     * Sets an alternate list of last names of the user.
     *
     * @param names a list of last names
     */
    public void setLastNames(String[] names)
    {

        lastNames = names;

    }

    /**
     * Return an alternate list of last names for the user.
     *
     * @return a list of last names
     */
    public String[] getLastNames()
    {

        if (lastNames == null)
            return null;

        String[] lns = new String[lastNames.length];
        System.arraycopy(lastNames, 0, lns, 0, lastNames.length);
        return lns;

    }

    /**
     * Sets an alternate list of nick names (e.g. handle) of the user.
     *
     * @param names a list of names
     */
    public void setNickNames(String[] names)
    {

        nickNames = names;

    }

    /**
     * Return an alternate list of nick names (or handle) for the user.
     *
     * @return a list of nick names
     */
    public String[] getNickNames()
    {

        if (nickNames == null)
            return null;

        String[] nns = new String[nickNames.length];
        System.arraycopy(nickNames, 0, nns, 0, nickNames.length);
        return nns;

    }

    /**
     * @inheritDoc
     */
    public boolean equals(Object object)
    {

        if (this==object)
            return true; // optimization

        if (super.equals(object) && object instanceof AlternatePronunciationCapability) {

            AlternatePronunciationCapability tc = (AlternatePronunciationCapability)object;

            String[] s;
            String[] tcs;

            // Arrays.equals treats two nulls as equal but null and an empty array as different.
            // Element order matters.
            s = getFirstNames();
            tcs = tc.getFirstNames();
            if (!Arrays.equals(s, tcs))
                return false;

            s = getMiddleNames();
            tcs = tc.getMiddleNames();
            if (!Arrays.equals(s, tcs))
                return false;

            s = getLastNames();
            tcs = tc.getLastNames();
            if (!Arrays.equals(s, tcs))
                return false;

            s = getNickNames();
            tcs = tc.getNickNames();
            if (!Arrays.equals(s, tcs))
                return false;

            return true;

        }

        return false;

    }

    /**
     * @inheritDoc
     */
    public int hashCode()
    {

        // XORs every non-null name across all four lists, ignoring which list and what order.
        // Equal objects therefore always hash alike. A name that appears twice cancels out: first
        // {"x"} with nick {"x"} gives 0.
        int h = 0;

        String[] ns;

        ns = getFirstNames();
        if (ns != null) {

            for (int i=0; i<ns.length; i++) {

                String n = ns[i];
                if (n != null) {
                    h ^= n.hashCode();
                }

            }

        }

        ns = getMiddleNames();
        if (ns != null) {

            for (int i=0; i<ns.length; i++) {

                String n = ns[i];
                if (n != null) {
                    h ^= n.hashCode();
                }

            }

        }

        ns = getLastNames();
        if (ns != null) {

            for (int i=0; i<ns.length; i++) {

                String n = ns[i];
                if (n != null) {
                    h ^= n.hashCode();
                }

            }

        }

        ns = getNickNames();
        if (ns != null) {

            for (int i=0; i<ns.length; i++) {

                String n = ns[i];
                if (n != null) {
                    h ^= n.hashCode();
                }

            }

        }

        return h;

    }

    // define for debugging and logging only
    /**
     * Returns a string representation of this user.
     * This method is intended to be used only for debugging or logging
     * purposes. The content and format of the returned string may vary
     * between implementations.
     *
     * @return the string representation of this user
     *
     */
    public String toString()
    {

        return "AlternatePronunciationCapability[" + paramString() + ']';

    }

    /**
     * Returns a string representation of this user's capability
     * parameters.
     * This method is intended to be used only for debugging or logging
     * purposes. The content and format of the returned string may vary
     * between implementations.
     *
     * @return the string representation of the user's capability
     * parameters.
     */
    public String paramString()
    {

        // 256 is only the starting capacity; the buffer grows as needed.
        StringBuffer buf = new StringBuffer(256);

        buf.append("firstNames=");
        append(getFirstNames(), buf);
        buf.append(",middleNames=");
        append(getMiddleNames(), buf);
        buf.append(",lastNames=");
        append(getLastNames(), buf);
        buf.append(",nickNames=");
        append(getNickNames(), buf);

        return buf.toString();

    }

}
