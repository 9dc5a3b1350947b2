package com.cisco.grammar;

import java.io.Serializable;

/**
 * Base class of the commands attached to grammar expressions.
 *
 * <P>A command is serializable and can be deep-copied with {@link #clone()}.
 * Sub-classes extend {@link #equals(Object)}, {@link #hashCode()} and
 * {@link #paramString()} with their own state.
 *
 * @see Expression#getCommand()
 * @see BlockCommand
 * @see Value
 */
public abstract class Command implements Serializable, Cloneable {

    /** Serial version UID. */
    static final long serialVersionUID = -3071568271530263862L;

    /**
     * Constructs a command.
     */
    protected Command() {
    }

    /**
     * Compares this command against the specified object. The result is
     * <code>true</code> if and only if the argument is a command of exactly
     * the same class; sub-classes add the comparison of their own state.
     *
     * @param object the object to compare against
     * @return <code>true</code> if the object is a command of the same class
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        return (object != null) && (object.getClass() == getClass());
    }

    /**
     * Returns a hash code consistent with {@link #equals(Object)}: commands of
     * the same class hash alike.
     *
     * @return the hash code
     */
    public int hashCode() {
        return getClass().getName().hashCode();
    }

    /**
     * Returns a shallow copy of this command. Sub-classes clone their own
     * mutable state on top of it.
     *
     * @return a copy of this command
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because this class implements Cloneable.
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Returns a string representation of this command.
     *
     * @return string representation of this command
     */
    public String toString() {
        return "Command[" + paramString() + "]";
    }

    /**
     * Returns a string representation of the state of this command,
     * without its type. Sub-classes return their own parameters.
     *
     * @return string representation of the parameters of this command
     */
    public String paramString() {
        return "";
    }
}
