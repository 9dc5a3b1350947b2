package com.cisco.app;

import java.util.Locale;

/**
 * The context an application runs in: its identifiers and the prioritized
 * list of locales used to resolve prompts, grammars and documents.
 *
 * @see SimpleApplicationContext
 */

public interface ApplicationContext
{
    /**
     * Gets the identifier of the context.
     *
     * @return the identifier, or -1 when the context has none
     */
    public int getId();

    /**
     * Gets the implementation identifier of the context.
     *
     * @return the implementation identifier, or <code>null</code> when
     *         the context has none
     */
    public Object getImplId();

    /**
     * Gets the preferred locale: the most recent override if any, else the
     * first locale of the context.
     *
     * @return the preferred locale
     */
    public Locale getLocale();

    /**
     * Gets the prioritized list of locales: the overrides, newest first,
     * followed by the locales of the context.
     *
     * @return the locales of the context
     */
    public Locale[] getLocales();

    /**
     * Adds an overriding locale that takes priority over all others until
     * it is removed.
     *
     * @param locale the overriding locale
     *
     * @see #removeOverride()
     */
    public void addOverride(Locale locale);

    /**
     * Removes the most recently added overriding locale, if any.
     *
     * @see #addOverride(Locale)
     */
    public void removeOverride();
}
