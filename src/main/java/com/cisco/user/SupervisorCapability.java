package com.cisco.user;

import com.cisco.grammar.Recognizable;

/** User is a supervisor. */
public abstract class SupervisorCapability extends Capability {
	
    /** 
     * A shortcut for <code>getUsers(SupervisorCapability.class)</code>. 
     * Returns all users that have this capability.
     * 
     * @return an {@link UserIterator user iterator} over {@link User user} 
     * objects
     * @throws UserIOException on general I/O errors
     * @throws UserRuntimeException on runtime errors
     */
    public static final UserIterator getUsers () throws UserException {
        return User.getUsers(SupervisorCapability.class);
    }
    
    /** 
     * A shortcut for <code>getNameGrammar(SupervisorCapability.class)</code>. 
     * 
     * @return a grammar object.
     * @throws NameGrammarNotSupportedException when user grammars for this 
     * capability are not supported
     */
    public static final Recognizable getNameGrammar ()
	    throws NameGrammarNotSupportedException {

		return User.getNameGrammar(SupervisorCapability.class);
	}
    

    /** Default constructor; throws an exception. Cannot be invoked. */
    protected SupervisorCapability () {
        // The no-argument constructor always throws, so every subclass must pass its capability
        // type to the String constructor.
        throw new IllegalStateException("invalid constructor");
    }


    /** Constructs a new instance of this capability. This constructor is provided 
     * for the benefit of sub-classes.
     * @see Capability#Capability(String)
     * 
     * @param type identifier of the actual capability type
     */
    public SupervisorCapability (String type) {
        super(type);
    }


    /**
     * Compares another object to this capability for equality. Returns 
     * <code>true</code> if the given object has the same properties as this 
     * capability.
     * 
     * @param object another object to compare
     * @return <code>true</code> if the given object has the same properties as 
     * this capability
     */
    @Override
    public boolean equals (Object object) {
        if (this == object) return true;
        if (!super.equals(object)) return false;
        // This class holds no state of its own, so equality depends only on super.equals and on
        // the other object being a SupervisorCapability.
        return object instanceof SupervisorCapability;
    }


    /**
     * Returns a hash code value for this capability. All instances share
     * the same fixed value.
     * @return a hash code value for this capability.
     */
    @Override
    public int hashCode () {
        // Every instance returns the same constant. This stays consistent with equals because no
        // field of this class takes part in equality.
        return 123123;
    }

    /**
     * Returns a string description of this capability.
     * 
     * @return a string description of this capability
     */
    @Override
    public String toString() {
        return "SupervisorCapability[" + paramString() + ']';
    }


 }
