package com.cisco.doc;

/**
 * A Profile associated with a specific user.
 */
public final class UserProfile
{
    /**
     * Prevents instantiation.
     */
    private UserProfile()
    {
    }
}
