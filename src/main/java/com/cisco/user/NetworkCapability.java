/*
 * Stores one nullable string, pc, as a user capability. Subclasses load and save it via refresh0
 * and commit0, and static helpers pass this class to User for holders and a name grammar.
 */
package com.cisco.user;

import com.cisco.grammar.Recognizable;

public abstract class NetworkCapability extends Capability
{
    public static final UserIterator getUsers() throws UserException {
        return User.getUsers(NetworkCapability.class);
    }
    
    public static final Recognizable getNameGrammar() throws NameGrammarNotSupportedException {
        return User.getNameGrammar(NetworkCapability.class);
    }
    
    private String pc = null;
    
    /**
     * Throws at once, so a subclass must pass a type to the public constructor.
     */
    protected NetworkCapability() { throw new IllegalStateException("invalid constructor"); }

    public NetworkCapability(String type) {
        super(type);
    }
    
    public void setPC(String pc) {
        this.pc = pc;
    }
    public String getPC() {
        return pc;
    }
    
    /**
     * Equal when Capability.equals accepts the type and root class and the pc values match, with
     * two nulls counting as equal.
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        else if (super.equals(object) && object instanceof NetworkCapability) {
            NetworkCapability tc = (NetworkCapability)object;
            String p = getPC();
            String tcp = tc.getPC();
            if (p != null ? !p.equals(tcp) : tcp != null) return false;
            return true;
        } else return false;
    }

    /**
     * Hashes pc alone, or 0 when it is null, which stays consistent with equals.
     */
    public int hashCode() {
        String p = getPC();
        return (p != null ? p.hashCode() : 0);
    }

    public String toString() {
        return "NetworkCapability[" + paramString() + ']';
    }
    
    public String paramString() {
        StringBuffer buf = new StringBuffer(32);
        buf.append("pc=").append(getPC());
        return buf.toString();
    }
}
