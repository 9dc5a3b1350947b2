package com.cisco.app.aar;

/**
 * The AARVersion provides access to each of the currently supported AAR
 * versions and verifies the value of the <i>Crs-Version</i> manifest attribute.
 *
 */

public final class AARVersion {

    /**
     * A holder of constants only; it cannot be instantiated.
     */
    private AARVersion() {
    }

    /** AAR version 1.0 */
    public static final String V1_0 = "1.0";

    /** AAR version 1.1 */
    public static final String V1_1 = "1.1";

    /** The current AAR version. */
    private static final String CURRENT_VERSION = V1_1;

    /** Determine if the specified version is currently supported. */
    public static boolean isValidVersion(String version) {
        // Exact, case-sensitive match, so "1.10" and " 1.1" are rejected.
        return
            version != null
            ? version.equals(V1_0) || version.equals(V1_1)
            : false
        ;
    }

    /** Determine if the specified version is current. */
    public static boolean isCurrentVersion(String version) {
        // Null-safe because the constant is the receiver; null gives false.
        return CURRENT_VERSION.equals(version);
    }
    
}
