package com.cisco.cluster;

/**
 * A distributed mutex for coordination between components in a cluster.
 * The strict mutex provides exclusive access.
 */

public final class StrictMutex extends Mutex {

    // the constructors not available

    StrictMutex() {
        // Package-private and always throws, so every instance must be built through the named
        // constructor below.
        throw new IllegalStateException("invalid constructor");
    }




    /**
     * The constructor for this strict mutex component.
     */

    public StrictMutex(String name) {
        super(name);
    }




    /**
     * Returns a debugging representation of this strict mutex component.
     *
     * @return  a non-<code>null</code> <code>String</code>.
     */

    public String toString() {
        return "StrictMutex[" + paramString() + ']';
    }

}
