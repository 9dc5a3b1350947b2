package com.cisco.user;

import com.cisco.grammar.Recognizable;

/**
 *
 * <code>AdministratorCapability</code> is a capability for a user of the Platform to be recognized
 * as an administrator.
 *
 */
public abstract class AdministratorCapability extends Capability {

    /**
     * The minimum valid level a user may be privileged.
     */
    public static final int MIN_LEVEL = 1;

    /**
     * The maximum valid level a user may be privileged.
     */
    public static final int MAX_LEVEL = 10;

    /**
     * Return an iterator of all administrators in this user configuration.
     *
     * @return the administrator user iterator
     *
     * @throws UserException if a user error occurred
     */
    public static final UserIterator getUsers() throws UserException
    {

        // Uses the capability class as the filter, so only users holding this capability are
        // returned.
        return User.getUsers(AdministratorCapability.class);

    }

    /**
     * Return a name grammar that returns of all the user objects with an administrator capability
     * when the rule is consumed.
     *
     * @return the administrator name grammar
     *
     * @throws NameGrammarNotSupportedException if the user configuration registered with the
     *             platform does not support configuration grammars
     */
    public static final Recognizable getNameGrammar() throws NameGrammarNotSupportedException
    {

        return User.getNameGrammar(AdministratorCapability.class);

    }

    /**
     * A new capability starts at the highest level, 10, until setLevel is called.
     */
    private int level = MAX_LEVEL;

    /**
     * Constructs an <code>AdministratorCapability</code> class
     * @throws IllegalStateException if this constructor is invoked
     */
    protected AdministratorCapability()
    {

        // Always throws: subclasses must call the type constructor.
        throw new IllegalStateException("invalid constructor");

    }

    /**
     * Constructs an <code>AdministratorCapability</code> class
     * with the superclass <code>Capability</code> initialized to the object class type.
     *
     * @param type  the most derived type name as an identifying string
     */
    public AdministratorCapability(String type)
    {

        super(type);

    }

    /**
     * Sets the administrator's privilege level
     * @param level the user privilege level.
     */
    public void setLevel(int level)
    {

        // Valid range is 1 to 10 inclusive. Values such as 0 or 11 throw and leave the current
        // level unchanged.
        if ((level < MIN_LEVEL) || (level > MAX_LEVEL)) {
            throw new IllegalArgumentException("invalid privilege level: " + level);
        }
        this.level = level;

    }

    /**
     * Gets the administrator's privilege level
     * @return the admin privilege level.
     */
    public int getLevel()
    {

        return level;

    }

    /**
     * Compares this object against the specified object.
     *@param object the object to compare with.
     * @return true if the objects are the same; false otherwise.
     */
    public boolean equals(Object object)
    {

        if (this==object)
            return true; // optimization

        // Equality needs both the superclass check and a matching level.
        if (super.equals(object) && object instanceof AdministratorCapability) {

            AdministratorCapability tc = (AdministratorCapability)object;

            return getLevel() == tc.getLevel();

        }

        return false;

    }

    /**
     * @inheritDoc
     */
    public int hashCode()
    {

        // Hashes by level alone. This stays consistent with equals because equal objects always
        // share a level, though it gives at most ten distinct values.
        return getLevel();

    }

    // define for debugging and logging only
    /**
     * Returns a string representation of this administrator.
     * This method is intended to be used only for debugging or logging
     * purposes. The content and format of the returned string may vary
     * between implementations.
     *
     * @return the string representation of this administrator
     *
     */
    public String toString()
    {

        return "AdministratorCapability[" + paramString() + ']';

    }

    /**
     * Returns a string representation of this administrator's capability
     * parameters.
     * This method is intended to be used only for debugging or logging
     * purposes. The content and format of the returned string may vary
     * between implementations.
     *
     * @return the string representation of the administrator's capability
     * parameters.
     */
    public String paramString()
    {

        StringBuffer buf = new StringBuffer(16);

        // With the default level this gives "level=10".
        buf.append("level=").append(getLevel());

        return buf.toString();

    }

}
