/*
 * Stores a user's site and building as two independent, nullable strings. Static helpers pass this
 * class to User to list holders or fetch a name grammar, and subclasses load and save the strings
 * through refresh0 and commit0.
 */
package com.cisco.user;

import com.cisco.grammar.Recognizable;

public abstract class LocationCapability extends Capability
{
    public static final UserIterator getUsers() throws UserException {
        return User.getUsers(LocationCapability.class);
    }
    
    public static final Recognizable getNameGrammar() throws NameGrammarNotSupportedException {
        return User.getNameGrammar(LocationCapability.class);
    }
    
    private String site = null;
    private String building = null;
    
    protected LocationCapability() { throw new IllegalStateException("invalid constructor"); }
    
    public LocationCapability(String type) {
        super(type);
    }
    
    public void setSite(String site) {
        this.site = site;
    }
    public String getSite() {
        return site;
    }
    
    public void setBuilding(String building) {
        this.building = building;
    }
    public String getBuilding() {
        return building;
    }
    
    /**
     * Compares site and building separately, treating two nulls as equal, once Capability.equals
     * has confirmed the same type and root class.
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        else if (super.equals(object) && object instanceof LocationCapability) {
            LocationCapability tc = (LocationCapability)object;
            String s = getSite();
            String tcs = tc.getSite();
            if (s != null ? !s.equals(tcs) : tcs != null) return false;
            s = getBuilding();
            tcs = tc.getBuilding();
            if (s != null ? !s.equals(tcs) : tcs != null) return false;
            return true;
        } else return false;
    }
    
    /**
     * XOR of the two string hashes, with nulls skipped; it ignores which field holds which value,
     * so site "A" with building "B" hashes the same as the reverse.
     */
    public int hashCode() {
        String s = getSite();
        int h = (s != null ? s.hashCode() : 0);
        s = getBuilding();
        if (s != null) h ^= s.hashCode();
        return h;
    }

    public String toString() {
        return "LocationCapability[" + paramString() + ']';
    }
    
    public String paramString() {
        StringBuffer buf = new StringBuffer(128);
        buf.append("site=").append(getSite());
        buf.append(",building=").append(getBuilding());
        return buf.toString();
    }
}
