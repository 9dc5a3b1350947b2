package com.cisco.user;

import com.cisco.dialog.RTPProperties;
import com.cisco.doc.Document;
import com.cisco.grammar.Recognizable;

/** Provides a mechanism for customizing a voice name of the user. 
 * Holds the spoken name of the user and its payload type.
 *  
 * */
public abstract class SpokenNameCapability extends Capability {
	
	/** 
	 * A shortcut for <code>getUsers(SpokenNameCapability.class)</code>. 
	 * Returns all users that have this capability.
	 * 
	 * @return an {@link UserIterator user iterator} over {@link User user} 
	 * objects
	 * @throws UserIOException on general I/O errors
	 * @throws UserRuntimeException on runtime errors
	 */
	public static final UserIterator getUsers () throws UserException {
		return User.getUsers(SpokenNameCapability.class);
	}
	
	/** 
	 * A shortcut for <code>getNameGrammar(SpokenNameCapability.class)</code>. 
	 * 
	 * @return a grammar object.
	 * @throws NameGrammarNotSupportedException when user grammars for this 
	 * capability are not supported
	 */
	public static final Recognizable getNameGrammar ()
		throws NameGrammarNotSupportedException {
		return User.getNameGrammar(SpokenNameCapability.class);
	}
	
	/** Default constructor; throws an exception. Cannot be invoked. */
	protected SpokenNameCapability () {
		// The no-argument constructor always throws, so every subclass must call the String
		// constructor to name its capability type.
		throw new IllegalStateException("invalid constructor");
	}
	
	/** Constructs a new instance of this capability. This constructor is provided 
     * for the benefit of sub-classes.
     * @see Capability#Capability(String)
     * 
     * @param type identifier of the actual capability type
     */
    public SpokenNameCapability (String type) {
		super(type);
	}
	
	/**
	 * Sets payload and the 'spoken name' of the user. A <code>null</code>
	 * name resets the payload to 1.
	 * @param payload	used for the spoken name
	 * @param name		spoken name
	 * @throws IllegalArgumentException if the payload is not a known
	 *				payload type
	 */
	public void setName (int payload, Document name) {
		// The payload is checked before either field changes. A payload that
		// RTPProperties.Payload.toString maps to null is rejected, and the previous name and
		// payload stay as they were.
		if (RTPProperties.Payload.toString(payload) == null)
			throw new IllegalArgumentException("invalid payload: " + payload);
		// A null name ignores the payload that was passed and falls back to 1. That is the same
		// value a new instance starts with, so clearing the name fully resets the state.
		if (name == null) {
			this.payload = 1;
			this.name = null;
		}
		else {			
			this.payload = payload;
			this.name = name;
		}
	}
	
	/**
	 * Returns the payload type of the spoken name.
	 * @see com.cisco.dialog.RTPProperties.Payload#toString
	 * @return the payload type; 1 if no spoken name is set
	 */
	public int getPayload() {
		return payload;
	}
	
	/**
	 * Returns the spoken name of the user.
	 * @return a {@link Document} object
	 */
	public Document getName() {
		return name;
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
		if (!(object instanceof SpokenNameCapability)) return false;
		SpokenNameCapability tc = (SpokenNameCapability)object;
		int p = getPayload(), tcp = tc.getPayload();
		Document n = getName(), tcn = tc.getName();
		if (p != tcp) return false;
		// Names are compared null-safely: a null name equals only another null name.
		if (n != null ? !n.equals(tcn) : tcn != null) return false;
		return true;
	}
	
	/**
	 * Returns a hash code value for this capability.
	 * @return a hash code value for this capability.
	 */
	@Override
	public int hashCode () {
		// The payload is XORed with the name hash, and a null name adds nothing. Two capabilities
		// that are equal here therefore get the same hash.
		int h = getPayload();
		Document n = getName();
		if (n != null) h ^= n.hashCode();
		return h;
	}
	
	/**
	 * Returns a string description of this capability. This method returns the
	 * following values in the following sequence:
	 * <p>
	 * &nbsp; 1. payload <br>
	 * &nbsp; 2. spoken name <br>
	 * 
	 * @return a string description of this capability
	 */
	@Override
	public String toString() {
		return "SpokenNameCapability[" + paramString() + ']';
	}
	
	/**
	 * Returns a parameter string of the capability properties.
	 * 
	 * @return a parameter string of the capability properties
	 */
	@Override
	public String paramString () {
		StringBuffer buf = new StringBuffer(128);
		buf.append("payload=").
			append(RTPProperties.Payload.toString(getPayload())).append(',');
		buf.append("name=").append(getName());
		return buf.toString();
	}
	
	// -- private parts -------------------------------------------------------
	
	private int payload = 1;
	private Document name = null;
	
}
