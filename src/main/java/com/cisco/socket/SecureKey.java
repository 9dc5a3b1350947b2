package com.cisco.socket;

import java.security.AccessController;

/**
 * A map key made of a name and the security context that was current when
 * the key was made, so that equal names from different contexts stay apart.
 */
final class SecureKey
{
    /**
     * The name.
     */
    private final String key;

    /**
     * The security context current at construction.
     */
    private final Object context;


    /**
     * Creates a key for the given name in the current security context.
     *
     * @param key the name.
     */
    SecureKey(String key)
    {
        this.key = key;
        this.context = getCurrentSecurityContext();
    }


    /**
     * Returns the current security context: the security manager's one if
     * a security manager is installed, else the current access control
     * context. Never null.
     */
    static Object getCurrentSecurityContext()
    {
        SecurityManager sm = System.getSecurityManager();
        return (sm != null) ? sm.getSecurityContext() : AccessController.getContext();
    }


    /**
     * Returns the security context of this key.
     */
    Object getSecurityContext()
    {
        return context;
    }


    /**
     * Returns the name of this key.
     */
    String getKey()
    {
        return key;
    }


    /**
     * Two keys are equal when both their names and their security contexts
     * are equal.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof SecureKey))
        {
            return false;
        }
        SecureKey other = (SecureKey) obj;
        return key.equals(other.key) && context.equals(other.context);
    }


    public int hashCode()
    {
        return key.hashCode() ^ context.hashCode();
    }
}
