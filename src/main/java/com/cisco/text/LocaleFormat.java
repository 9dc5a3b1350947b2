package com.cisco.text;

import java.util.ArrayList;
import java.util.IllformedLocaleException;
import java.util.List;
import java.util.Locale;

/**
 * Converts locales to and from their text forms: the
 * <code>Locale.toString()</code> form ("en_US"), RFC 1766 language tags
 * ("en-US") and HTTP <code>Accept-Language</code> lists.
 */
public class LocaleFormat
{

    /**
     * Not instantiable.
     */
    private LocaleFormat()
    {
    }

    /**
     * Parses a locale from its <code>Locale.toString()</code> form, such as
     * "en", "en_US", "en_US_POSIX" or "_US"; a script or extensions after
     * "#" (as in "sr_BA_#Latn") are kept as well.
     *
     * @param s the locale text, or <code>null</code>.
     * @return the locale, or <code>null</code> if <var>s</var> is
     *         <code>null</code>.
     */
    public static Locale parseLocale(String s)
    {
        if (s == null) {
            return null;
        }
        String text = s;
        String extra = null;
        int hash = s.indexOf('#');
        if (hash >= 0) {
            extra = s.substring(hash + 1);
            s = s.substring(0, hash);
            if (s.endsWith("_")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        String language = s;
        String country = "";
        String variant = "";
        int i = s.indexOf('_');
        if (i >= 0) {
            language = s.substring(0, i);
            country = s.substring(i + 1);
            int j = country.indexOf('_');
            if (j >= 0) {
                variant = country.substring(j + 1);
                country = country.substring(0, j);
            }
        }
        Locale locale = new Locale(language, country, variant);
        // a legacy locale such as ja_JP_JP gains its extension by itself
        if (extra != null && extra.length() > 0 && !locale.toString().equals(text)) {
            try {
                Locale.Builder builder = new Locale.Builder().setLocale(locale);
                String extensions = extra;
                int sep = extra.indexOf('_');
                String first = (sep < 0) ? extra : extra.substring(0, sep);
                if (first.length() == 4 && first.indexOf('-') < 0) {
                    builder.setScript(first);
                    extensions = (sep < 0) ? "" : extra.substring(sep + 1);
                }
                if (extensions.length() > 0) {
                    Locale tagged = Locale.forLanguageTag("und-" + extensions);
                    for (Character key : tagged.getExtensionKeys()) {
                        builder.setExtension(key.charValue(), tagged.getExtension(key.charValue()));
                    }
                }
                locale = builder.build();
            } catch (IllformedLocaleException e) {
                // keep the language, country and variant
            }
        }
        return locale;
    }

    /**
     * Parses an HTTP <code>Accept-Language</code> list, such as
     * "fr-CA, en;q=0.8, de;q=0.5", into locales ordered by quality, highest
     * first (entries of equal quality keep their order). Entries of quality
     * 0, the "*" wildcard and entries that are not language tags are left
     * out; "_" is accepted in place of "-".
     *
     * @param s the list, or <code>null</code>.
     * @return the locales, or <code>null</code> if there are none.
     */
    public static Locale[] parseHttpLocales(String s)
    {
        if (s == null) {
            return null;
        }
        List locales = new ArrayList();
        List qualities = new ArrayList();
        String[] entries = s.split(",");
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            float q = 1.0f;
            int semi = entry.indexOf(';');
            if (semi >= 0) {
                String[] params = entry.substring(semi + 1).split(";");
                entry = entry.substring(0, semi);
                for (int p = 0; p < params.length; p++) {
                    String param = params[p].trim();
                    if (param.startsWith("q=") || param.startsWith("Q=")) {
                        try {
                            q = Float.parseFloat(param.substring(2).trim());
                        } catch (NumberFormatException e) {
                            q = 0.0f;
                        }
                    }
                }
            }
            Locale locale = parseLanguageTag(entry.trim());
            if (locale == null || !(q > 0.0f)) {
                continue;
            }
            // insert after every entry of the same or a higher quality
            int at = qualities.size();
            while (at > 0 && ((Float) qualities.get(at - 1)).floatValue() < q) {
                at--;
            }
            locales.add(at, locale);
            qualities.add(at, Float.valueOf(q));
        }
        if (locales.isEmpty()) {
            return null;
        }
        return (Locale[]) locales.toArray(new Locale[locales.size()]);
    }

    /**
     * Formats locales as an HTTP <code>Accept-Language</code> list in their
     * order of preference: the first has no quality, the following ones
     * decreasing qualities, e.g. "fr-CA,en;q=0.667,de;q=0.333". Locales
     * without a language are left out.
     *
     * @param locales the locales, most preferred first; may be
     *            <code>null</code>.
     * @return the list; empty if there are no locales.
     */
    public static String formatHttpLocales(Locale[] locales)
    {
        StringBuffer buf = new StringBuffer();
        if (locales != null) {
            int count = 0;
            for (int i = 0; i < locales.length; i++) {
                if (locales[i] == null || locales[i].getLanguage().length() == 0) {
                    continue;
                }
                if (count > 0) {
                    buf.append(',');
                }
                buf.append(parseRFC1766Locale(locales[i]));
                if (count > 0) {
                    int q = Math.max(1, Math.round(1000.0f * (locales.length - i) / locales.length));
                    buf.append(";q=").append(formatQuality(q));
                }
                count++;
            }
        }
        return buf.toString();
    }

    /**
     * Formats a locale as an RFC 1766 language tag: the language, then the
     * country and the variant, joined by "-" ("en-US", "de-DE-1996").
     *
     * @param locale the locale.
     * @return the language tag.
     */
    public static String parseRFC1766Locale(Locale locale)
    {
        StringBuffer buf = new StringBuffer(locale.getLanguage());
        String country = locale.getCountry();
        if (country.length() > 0) {
            buf.append('-').append(country);
        }
        String variant = locale.getVariant();
        if (variant.length() > 0) {
            buf.append('-').append(variant.replace('_', '-'));
        }
        return buf.toString();
    }

    /**
     * Returns a display string for a locale that tells it apart from every
     * other locale: its display name followed by its code, e.g.
     * "English (United States) [en_US]"; the locale without a language or
     * country is "Neutral".
     *
     * @param locale the locale.
     * @return the display string.
     */
    public static String getDisplayString(Locale locale)
    {
        String code = locale.toString();
        if (code.length() == 0) {
            return "Neutral";
        }
        String name = locale.getDisplayName();
        if (name.length() == 0) {
            return "[" + code + "]";
        }
        return name + " [" + code + "]";
    }

    /**
     * Parses one language tag ("en", "en-US", "en_US", "de-DE-1996"): a
     * language of 1 to 3 letters (an ISO 639 code, or "i" or "x"), then
     * subtags of 1 to 8 letters or digits. A second subtag of two letters or
     * three digits is the country; any other subtags make up the variant.
     * A longer first part, such as the repository name "Grammars" of a crtp
     * URL authority, is no tag.
     *
     * @return the locale, or <code>null</code> if the text is no tag.
     */
    private static Locale parseLanguageTag(String tag)
    {
        String[] subtags = tag.split("[-_]", -1);
        if (!isSubtag(subtags[0], true) || subtags[0].length() > 3) {
            return null;
        }
        for (int i = 1; i < subtags.length; i++) {
            if (!isSubtag(subtags[i], false)) {
                return null;
            }
        }
        String country = "";
        int v = 1;
        if (subtags.length > 1) {
            String second = subtags[1];
            if ((second.length() == 2 && Character.isLetter(second.charAt(0)))
                || (second.length() == 3 && Character.isDigit(second.charAt(0)))) {
                country = second;
                v = 2;
            }
        }
        StringBuffer variant = new StringBuffer();
        for (int i = v; i < subtags.length; i++) {
            if (variant.length() > 0) {
                variant.append('_');
            }
            variant.append(subtags[i]);
        }
        return new Locale(subtags[0], country, variant.toString());
    }

    /**
     * Tells whether the text is a subtag: 1 to 8 ASCII letters, or letters
     * and digits if <var>letters</var> is false.
     */
    private static boolean isSubtag(String s, boolean letters)
    {
        int length = s.length();
        if (length < 1 || length > 8) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            boolean digit = (c >= '0' && c <= '9');
            if (!(letter || (!letters && digit))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Formats a quality given in thousandths, e.g. 500 as "0.5".
     */
    private static String formatQuality(int q)
    {
        if (q >= 1000) {
            return "1";
        }
        String digits = String.valueOf(1000 + q).substring(1);
        while (digits.endsWith("0")) {
            digits = digits.substring(0, digits.length() - 1);
        }
        return "0." + digits;
    }

}
