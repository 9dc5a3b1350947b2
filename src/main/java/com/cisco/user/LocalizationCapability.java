/*
 * Records two independent locales for a user, a written one and a spoken one, either of which may
 * be null. equals and hashCode take both into account after the type and root class check in
 * Capability. Concrete subclasses supply refresh0 and commit0.
 */
package com.cisco.user;

import com.cisco.grammar.Recognizable;

import java.util.Locale;

public abstract class LocalizationCapability extends Capability
{
    public static final UserIterator getUsers() throws UserException {
        return User.getUsers(LocalizationCapability.class);
    }
    
    public static final Recognizable getNameGrammar() throws NameGrammarNotSupportedException {
        return User.getNameGrammar(LocalizationCapability.class);
    }
    
    private Locale written = null;
    private Locale spoken = null;
    
    protected LocalizationCapability() { throw new IllegalStateException("invalid constructor"); }
    
    public LocalizationCapability(String type) {
        super(type);
    }
    
    public void setWrittenLocale(Locale locale) {
        written = locale;
    }
    public Locale getWrittenLocale() {
        return written;
    }
    
    public void setSpokenLocale(Locale locale) {
        spoken = locale;
    }
    public Locale getSpokenLocale() {
        return spoken;
    }
    
    /**
     * Both locales must match, null only with null; Capability.equals first requires the same type
     * and root class, so this never equals a capability from another family.
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        else if (super.equals(object) && object instanceof LocalizationCapability) {
            LocalizationCapability tc = (LocalizationCapability)object;
            Locale l = getWrittenLocale();
            Locale tcl = tc.getWrittenLocale();
            if (l != null ? !l.equals(tcl) : tcl != null) return false;
            l = getSpokenLocale();
            tcl = tc.getSpokenLocale();
            if (l != null ? !l.equals(tcl) : tcl != null) return false;
            return true;
        } else return false;
    }

    /**
     * XORs the two locale hashes, skipping nulls; when both locales are equal they cancel, so
     * written and spoken both set to Locale.US hash to 0.
     */
    public int hashCode() {
        Locale l = getWrittenLocale();
        int h = (l != null ? l.hashCode() : 0);
        l = getSpokenLocale();
        if (l != null) h ^= l.hashCode();
        return h;
    }

    public String toString() {
        return "LocalizationCapability[" + paramString() + ']';
    }
    
    public String paramString() {
        StringBuffer buf = new StringBuffer(32);
        buf.append("written=").append(getWrittenLocale());
        buf.append(",spoken=").append(getSpokenLocale());
        return buf.toString();
    }
}
