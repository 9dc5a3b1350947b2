/*
 * Holds a user's name together with a keypad-digit form of it, so a name can be matched from
 * telephone key presses. setName stores the name and derives the digit form through toDigit in one
 * step, which keeps the two in step. equals, hashCode and paramString all read both values. Static
 * helpers pass this class to User to list users holding the capability or to fetch its name
 * grammar, and subclasses supply refresh0 and commit0 for loading and saving.
 */
package com.cisco.user;

import com.cisco.grammar.Recognizable;

public abstract class DialableNameCapability extends Capability
{
    /**
     * Maps each letter to its telephone keypad digit after trimming and lowercasing, keeps digits,
     * '#' and '*', and drops everything else, such as spaces and punctuation; null returns null.
     * For example "Ann Lee" becomes "ann lee", then 2, 6, 6, the space is dropped, then 5, 3, 3,
     * giving "266533".
     */
    public static String toDigit(String name)
    {
        if (name == null) return null;
        StringBuffer buf = new StringBuffer(name.length());
        char[] chars = name.trim().toLowerCase().toCharArray();
        char c;
        for (int i=0; i<chars.length; i++) {
            c = chars[i];
            if (c == 'a' || c == 'b' || c == 'c') {
                buf.append('2');
            } else if (c == 'd' || c == 'e' || c == 'f') {
                buf.append('3');
            } else if (c == 'g' || c == 'h' || c == 'i') {
                buf.append('4');
            } else if (c == 'j' || c == 'k' || c == 'l') {
                buf.append('5');
            } else if (c == 'm' || c == 'n' || c == 'o') {
                buf.append('6');
            } else if (c == 'p' || c == 'q' || c == 'r' || c == 's') {
                buf.append('7');
            } else if (c == 't' || c == 'u' || c == 'v') {
                buf.append('8');
            } else if (c == 'w' || c == 'x' || c == 'y' || c == 'z') {
                buf.append('9');
            } else if ("0123456789#*".indexOf(c) != -1) {
                buf.append(c);
            }
        }
        return buf.toString();
    }
    
    public static final UserIterator getUsers() throws UserException {
        return User.getUsers(DialableNameCapability.class);
    }
    
    public static final Recognizable getNameGrammar() throws NameGrammarNotSupportedException {
        return User.getNameGrammar(DialableNameCapability.class);
    }
    
    private String name = null;
    private String digitName = null;
    
    /**
     * Rejects construction outright, so subclasses must call the type constructor, whose super
     * call validates the type.
     */
    protected DialableNameCapability() { throw new IllegalStateException("invalid constructor"); }
    
    public DialableNameCapability(String type) {
        super(type);
    }
    
    /**
     * The only place digitName changes after construction, so it always equals toDigit of the
     * current name, including null for a null name.
     */
    public void setName(String name) {
        this.name = name;
        digitName = toDigit(name);
    }
    public String getName() {
        return name;
    }
    public String getDigitName() {
        return digitName;
    }
    
    public boolean equals(Object object) {
        if (this == object)
            return true;
        else if (super.equals(object) && object instanceof DialableNameCapability) {
            DialableNameCapability tc = (DialableNameCapability)object;
            String s = getName();
            String tcs = tc.getName();
            if (s != null ? !s.equals(tcs) : tcs != null) return false;
            s = getDigitName();
            tcs = tc.getDigitName();
            if (s != null ? !s.equals(tcs) : tcs != null) return false;
            return true;
        } else return false;
    }

    public int hashCode() {
        String n = getName();
        int h = (n != null ? n.hashCode() : 0);
        n = getDigitName();
        if (n != null) h ^= n.hashCode();
        return h;
    }

    public String toString() {
        return "DialableNameCapability[" + paramString() + ']';
    }
    
    public String paramString() {
        StringBuffer buf = new StringBuffer(64);
        buf.append("name=").append(getName());
        buf.append(",digitName=").append(getDigitName());
        return buf.toString();
    }
}
