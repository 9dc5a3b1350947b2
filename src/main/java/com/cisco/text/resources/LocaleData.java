package com.cisco.text.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locale information drawn from the locales the Java runtime provides.
 */
public class LocaleData
{

    /**
     * Not instantiable.
     */
    private LocaleData()
    {
    }

    /**
     * Returns the languages the runtime has locales for in the specified
     * country.
     *
     * @param country the ISO 3166 country code, e.g. "CA".
     * @return the ISO 639 language codes, each once, e.g. {"en", "fr"};
     *         empty if there are none.
     */
    public static String[] getLanguagesForCountry(String country)
    {
        List languages = new ArrayList();
        Locale[] locales = getLocales();
        for (int i = 0; i < locales.length; i++) {
            String language = locales[i].getLanguage();
            if (locales[i].getCountry().equals(country)
                && language.length() > 0
                && !languages.contains(language)) {
                languages.add(language);
            }
        }
        return (String[]) languages.toArray(new String[languages.size()]);
    }

    /**
     * Returns the locales the runtime provides the named kind of locale data
     * for. All kinds come from the runtime's locales; the root locale, and
     * locales that cannot be written as language, country and variant, are
     * left out.
     *
     * @param key the kind of locale data, e.g. "LocaleString".
     * @return the locales.
     */
    public static Locale[] getAvailableLocales(String key)
    {
        return getLocales();
    }

    /**
     * Returns the runtime's locales that are fully given by their language,
     * country and variant, without the root locale.
     */
    private static Locale[] getLocales()
    {
        List result = new ArrayList();
        Locale[] locales = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
            Locale l = locales[i];
            if (l.toString().length() > 0
                && new Locale(l.getLanguage(), l.getCountry(), l.getVariant()).equals(l)) {
                result.add(l);
            }
        }
        return (Locale[]) result.toArray(new Locale[result.size()]);
    }

}
