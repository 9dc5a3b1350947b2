package com.cisco.user;

import com.cisco.grammar.Recognizable;

/**
 *
 * <code>CTIClientCapability</code> includes all the capabilties needed by the CTI client
 * to connect to the computer telephony integration manager.
 *
 */
public abstract class CTIClientCapability extends Capability {

    /**
     * Gets a users iterator of the users defined in the platform with the CTI client
     * capability.
     *
     * @return an iterator of the defined users
     *
     * @throws UserException if a user error occurred
     */
    public static final UserIterator getUsers() throws UserException
    {

        return User.getUsers(CTIClientCapability.class);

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

        return User.getNameGrammar(CTIClientCapability.class);

    }

    /**
     * Constructs an <code>CTIClientCapability</code> class
     * @throws IllegalStateException if this constructor is invoked
     */
    protected CTIClientCapability()
    {

        // Always throws: subclasses must call the type constructor.
        throw new IllegalStateException("invalid constructor");

    }

    /**
     * Constructs an <code>CTIClientCapability</code> class
     * with the superclass <code>Capability</code> initialized to the object class type.
     *
     * @param type  the most derived type name as an identifying string
     */
    public CTIClientCapability(String type)
    {

        super(type);

    }

   /**
     * @inheritDoc
     */
    public boolean equals(Object object)
    {

        if (this==object) {
            return true; // optimization
        }

        // This class adds no fields, so equality is only the superclass check plus the type check.
        return super.equals(object) && object instanceof CTIClientCapability;

    }

    /**
     * @inheritDoc
     */
    public int hashCode()
    {

        // A constant stays consistent with equals, since any two equal instances return the same
        // value. All instances share one hash bucket.
        return 557220;

    }

    /**
     * Returns a string representation of this user.
     *
     * @return the string representation of this user
     */
    public String toString()
    {

        // paramString is inherited, so the content inside the brackets comes from the superclass.
        return "CTIClientCapability[" + paramString() + ']';

    }

}
