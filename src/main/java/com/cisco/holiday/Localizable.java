package com.cisco.holiday;

import java.util.Locale;

/**
 * Implemented by holidays whose definition depends on a locale.
 */
public interface Localizable {
    /**
     * Sets the locale this holiday is dependent on.
     *
     * @param locale the locale this holiday is dependent on.
     */
    void setLocale(Locale locale);

    /**
     * Returns the locale this holiday is dependent on.
     */
    Locale getLocale();
}
