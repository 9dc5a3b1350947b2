/*
 * Stores a user's title, manager and department as three independent, nullable strings. Setters
 * store each value as given, and equals, hashCode and paramString read all three through the
 * getters. Static helpers pass this class to User for listing holders and getting a name grammar,
 * and subclasses supply refresh0 and commit0.
 */
package com.cisco.user;

import com.cisco.grammar.Recognizable;

public abstract class OrganizationCapability extends Capability
{
    public static final UserIterator getUsers() throws UserException {
        return User.getUsers(OrganizationCapability.class);
    }
    
    public static final Recognizable getNameGrammar() throws NameGrammarNotSupportedException {
        return User.getNameGrammar(OrganizationCapability.class);
    }
    
	private String title = null;
	private String manager = null;
	private String department = null;
	
	protected OrganizationCapability() { throw new IllegalStateException("invalid constructor"); }
	
	public OrganizationCapability(String type) {
		super(type);
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	
	public void setManager(String manager) {
		this.manager = manager;
	}
	public String getManager() {
		return manager;
	}
	
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getDepartment() {
		return department;
	}

	/**
	 * All three strings must match, null only with null, and Capability.equals must first find the
	 * same type and root class.
	 */
	public boolean equals(Object object) {
        if (this == object)
            return true;
        else if (super.equals(object) && object instanceof OrganizationCapability) {
            OrganizationCapability tc = (OrganizationCapability)object;
            String s = getTitle();
            String tcs = tc.getTitle();
            if (s != null ? !s.equals(tcs) : tcs != null) return false;
            s = getManager();
            tcs = tc.getManager();
            if (s != null ? !s.equals(tcs) : tcs != null) return false;
            s = getDepartment();
            tcs = tc.getDepartment();
            if (s != null ? !s.equals(tcs) : tcs != null) return false;
            return true;
        } else return false;
    }

    /**
     * XOR of the non-null hashes; equal strings cancel, so a title equal to the department leaves
     * just the manager's hash.
     */
    public int hashCode() {
        String s = getTitle();
        int h = (s != null ? s.hashCode() : 0);
        s = getManager();
        if (s != null) h ^= s.hashCode();
        s = getDepartment();
        if (s != null) h ^= s.hashCode();
        return h;
    }
    
	public String toString() {
		return "OrganizationCapability[" + paramString() + ']';
	}
	
	/**
	 * Replaces Capability.paramString, so toString lists only the three fields and not the type or
	 * root class.
	 */
	public String paramString() {
		StringBuffer buf = new StringBuffer(128);
		buf.append("title=").append(getTitle());
		buf.append(",manager=").append(getManager());
		buf.append(",department=").append(getDepartment());
		return buf.toString();
	}
}
