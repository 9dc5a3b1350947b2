package com.cisco.user;

import com.cisco.grammar.Recognizable;

import java.util.Date;

/**
 *
 * <code>AgentCapability</code> is a capability for a user of the Platform to be recognized
 * as an agent, with an extension and a last logon time.
 *
 */
public abstract class AgentCapability extends Capability {

    /**
     *
     * Gets a users iterator of the agents defined in the platform.
     *
     * @return an iterator of the defined agents
     * @throws UserException if a user error occurred
     */
    public static final UserIterator getUsers() throws UserException
    {

        return User.getUsers(AgentCapability.class);

    }

    /**
     * Returns the users associated with the specified extension.
     *
     * @param ext agent extension
     *
     * @return the users associated with the extension; empty if the extension is null or empty
     * @throws UserException if a user error occurred
     */
    public static final UserIterator getUsers(String ext) throws UserException
    {

        // A null or empty extension returns the shared empty iterator without consulting the
        // manager.
        if (ext==null || ext.length()==0) {
            return UserIterator.empty;
        }

        // Several agents may share one extension, so this returns all of them.
        return User.getManager().getAgentsByExtension(ext);

    }

    /**
     * Return the single user associated with the specified agent extension.
     * Use <code>getUsers(String)</code> to find all agents with the specified extension.
     *
     * @param ext agent extension
     *
     * @return the user associated with the specified agent extension
     *
     * @throws UserNotFoundException no user found with corresponding extension
     * @throws UserException if a user error occurred
     */
    public static final User getUser(String ext) throws UserException
    {

        // Unlike getUsers(String), a null or empty extension throws here instead of returning an
        // empty result.
        if (ext==null) {
            throw new UserNotFoundException("invalid null agent extension");
        } else if (ext.length()==0) {
            throw new UserNotFoundException("invalid empty agent extension");
        }

        // Use the plural lookup above when more than one agent may hold the extension.
        return User.getManager().getAgentByExtension(ext);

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

        return User.getNameGrammar(AgentCapability.class);

    }

    /**
     * The extension may be null. A lastLogon of 0 means unknown and is printed as "unknown".
     */
    private String extension = null;
    private long lastLogon = 0L; // last time user logged on

   /**
     * Constructs an <code>AgentCapability</code> class
     * @throws IllegalStateException if this constructor is invoked
     */
    protected AgentCapability()
    {

        // Always throws: subclasses must call the type constructor.
        throw new IllegalStateException("invalid constructor");

    }

    /**
     * Constructs an <code>AgentCapability</code> class
     * with the superclass <code>Capability</code> initialized to the object class type.
     *
     * @param type  the most derived type name as an identifying string
     */
    public AgentCapability(String type)
    {

        super(type);

    }

    /**
     * Sets the agent's extension.
     *
     * @param ext extension number
     */
    public void setExtension(String ext)
    {

        // Stored as given. Null and empty are accepted.
        this.extension = ext;

    }

    /**
     * Gets the agent's extension.
     *
     * @return an extension number
     */
    public String getExtension()
    {

        return extension;

    }

    /**
     * Sets the agents last logon time.
     *
     * @param logon last time logon
     */
    public void setLastLogon(long logon)
    {

        this.lastLogon = logon;

    }

    /**
     * Gets the agent's last logon time.
     *
     * @return last time logon
     */
    public long getLastLogon()
    {

        return lastLogon;

    }

    /**
     * @inheritDoc
     */
    public boolean equals(Object object)
    {

        if (this==object)
            return true; // optimization

        if (super.equals(object) && object instanceof AgentCapability) {

            AgentCapability tc = (AgentCapability)object;

            // Equal agents need the same logon time and an equal extension, with two null
            // extensions counting as equal.
            if (getLastLogon() != tc.getLastLogon()) {
                return false;
            }

            String s = getExtension();
            String tcs = tc.getExtension();
            // Null-safe comparison: null matches only null.
            if (s != null ? !s.equals(tcs) : tcs != null) {
                return false;
            }
            return true;
        }

        return false;

    }

    /**
     * @inheritDoc
     */
    public int hashCode()
    {

        // Example: a lastLogon of 0x100000005 keeps its low 32 bits, giving 5. A null extension
        // adds nothing to the hash.
        int h = (int)getLastLogon(); // lower 32 bits of the logon time
        String s = getExtension();
        if (s != null) {
            // XOR keeps the hash consistent with equals, since both inputs are compared there.
            h ^= s.hashCode();
        }

        return h;

    }

    // define for debugging and logging only
    /**
     * Returns a string representation of this agent.
     * This method is intended to be used only for debugging or logging
     * purposes. The content and format of the returned string may vary
     * between implementations.
     *
     * @return the string representation of this agent
     *
     */
    public String toString()
    {

        return "AgentCapability[" + paramString() + ']';

    }

    /**
     * Returns a string representation of this agent's capability
     * parameters.
     * This method is intended to be used only for debugging or logging
     * purposes. The content and format of the returned string may vary
     * between implementations.
     *
     * @return the string representation of the agent's capability
     * parameters.
     */
    public String paramString()
    {

        StringBuffer buf = new StringBuffer(40);

        long time = getLastLogon();

        // A lastLogon of 0 prints "unknown". Any other value is shown through Date.toString in the
        // default time zone.
        buf.append("extension=").append(getExtension())
            .append(",lastLogon=").append(time!=0 ? new Date(time).toString() : "unknown");

        return buf.toString();

    }

}
