/*
 * Carries one email address for a user as a capability; subclasses supply refresh0 and commit0 to
 * load and store it. Static helpers pass this class to User to list holders or to get a name
 * grammar.
 */
package com.cisco.user;

import com.cisco.grammar.Recognizable;

public abstract class EmailCapability extends Capability
{
    public static final UserIterator getUsers() throws UserException {
        return User.getUsers(EmailCapability.class);
    }
    
    public static final Recognizable getNameGrammar() throws NameGrammarNotSupportedException {
        return User.getNameGrammar(EmailCapability.class);
    }
    
    private String address = null;
    
    protected EmailCapability() { throw new IllegalStateException("invalid constructor"); }
    
    public EmailCapability(String type) {
        super(type);
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
    }

    /**
     * Equal only when Capability.equals accepts the type and root class and the addresses match,
     * with two nulls counting as equal.
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        else if (super.equals(object) && object instanceof EmailCapability) {
            EmailCapability tc = (EmailCapability)object;
            String a = getAddress();
            String tca = tc.getAddress();
            if (a != null ? !a.equals(tca) : tca != null) return false;
            return true;
        } else return false;
    }

    /**
     * Uses only the address; equal objects share it, so hashing agrees with equals, and a null
     * address hashes to 0.
     */
    public int hashCode() {
        String a = getAddress();
        return (a != null ? a.hashCode() : 0);
    }

    public String toString() {
        return "EmailCapability[" + paramString() + ']';
    }
    
    public String paramString() {
        StringBuffer buf = new StringBuffer(32);
        buf.append("address=").append(getAddress());
        return buf.toString();
    }
}
