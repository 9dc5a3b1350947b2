/*
 * Holds four independent, nullable parts of a person's name: first, middle, last and nick. The
 * setters simply store each part, while equals, hashCode and paramString walk all four in the same
 * order. Like the other capability classes, it offers static helpers that pass its class to User
 * for listing holders and getting a name grammar. Loading and saving are left to refresh0 and
 * commit0 in subclasses.
 */
package com.cisco.user;

import com.cisco.grammar.Recognizable;

public abstract class NameCapability extends Capability
{
    public static final UserIterator getUsers() throws UserException {
        return User.getUsers(NameCapability.class);
    }
    
    public static final Recognizable getNameGrammar() throws NameGrammarNotSupportedException {
        return User.getNameGrammar(NameCapability.class);
    }
    
	private String firstName = null;
	private String middleName = null;
	private String lastName = null;
	private String nickName = null;
	
	/**
	 * Blocks construction without a type; subclasses must go through NameCapability(String), whose
	 * super call rejects a null or empty type.
	 */
	protected NameCapability() { throw new IllegalStateException("invalid constructor"); }
	
	public NameCapability(String type) {
		super(type);
	}
	
	public void setFirstName(String name) {
		firstName = name;
	}
	public String getFirstName() {
		return firstName;
	}
	
	public void setMiddleName(String name) {
		middleName = name;
	}
	public String getMiddleName() {
		return middleName;
	}
	
	public void setLastName(String name) {
		lastName = name;
	}
	public String getLastName() {
		return lastName;
	}
	
	public void setNickName(String name) {
		nickName = name;
	}
	public String getNickName() {
		return nickName;
	}
	
	/**
	 * Each of the four parts must match, null only with null, after Capability.equals has required
	 * the same type and root class.
	 */
	public boolean equals(Object object) {
        if (this == object)
            return true;
        else if (super.equals(object) && object instanceof NameCapability) {
            NameCapability tc = (NameCapability)object;
            String s = getFirstName();
            String tcs = tc.getFirstName();
            if (s != null ? !s.equals(tcs) : tcs != null) return false;
            s = getMiddleName();
            tcs = tc.getMiddleName();
            if (s != null ? !s.equals(tcs) : tcs != null) return false;
            s = getLastName();
            tcs = tc.getLastName();
            if (s != null ? !s.equals(tcs) : tcs != null) return false;
            s = getNickName();
            tcs = tc.getNickName();
            if (s != null ? !s.equals(tcs) : tcs != null) return false;
            return true;
        } else return false;
    }

    /**
     * XOR of the non-null part hashes, so the order of parts is lost: first "Lee" with last "Ann"
     * hashes like first "Ann" with last "Lee", though equals still tells them apart.
     */
    public int hashCode() {
        String n = getFirstName();
        int h = (n != null ? n.hashCode() : 0);
        n = getMiddleName();
        if (n != null) h ^= n.hashCode();
        n = getLastName();
        if (n != null) h ^= n.hashCode();
        n = getNickName();
        if (n != null) h ^= n.hashCode();
        return h;
    }
	
	public String toString() {
		return "NameCapability[" + paramString() + ']';
	}
	
	public String paramString() {
		StringBuffer buf = new StringBuffer(128);
	
		buf.append("firstName=").append(getFirstName());
		buf.append(",middleName=").append(getMiddleName());
		buf.append(",lastName=").append(getLastName());
		buf.append(",nickName=").append(getNickName());
		return buf.toString();
	}
}
