package com.cisco.app.aar;

/**
 * The AARCfgException indicates a problem while reading AAR assembly file
 * configuration.
 *
 */
public class AARCfgException extends Exception {

    /**
     * A checked exception; callers must catch or declare it.
     */
    public AARCfgException() {
        super();
    }

    public AARCfgException(String s) {
        super(s);
    }

    public AARCfgException(String s, Throwable th) {
        super(s, th);
    }

    public AARCfgException(Throwable th) {
        super(th);
    }

}
