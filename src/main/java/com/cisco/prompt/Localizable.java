package com.cisco.prompt;

import java.util.Locale;

/**
 * Defines a prompt with a specific locale.
 */
public interface Localizable {
    /**
     * Sets the locale for this localizable object.  Generally, the change
     * in locale will affect the prompt returned from the 
     * <var>appendTo</var> method.  Implementations should clear the
     * locale of the object when a <var>null</var> locale object is
     * specified.
     *
     * @param locale The new locale.
     */
    public void setLocale(Locale locale);

    /**
     * Returns the current locale of this prompt.  A <var>null</var>
     * locale object represent an un-localized prompt.
     *
     * @return The current locale associated with this prompt or
     * <var>null</var>.
     */
    public Locale getLocale();
}
