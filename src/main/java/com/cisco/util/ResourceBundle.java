package com.cisco.util;

import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * Resource bundle of named objects. Bundles are chained: a bundle may have peers, further bundles
 * of the same name and locale that are searched right after it, and a parent, the bundle of a
 * more general locale that is searched after the bundle and its peers. Lookups thus go through
 * the bundle, its peers, the parent, the parent's peers, and so on.
 */
public abstract class ResourceBundle
{

    /**
     * Returns the locale named by a bundle name suffix: "_en_US" gives en_US, "_fr" gives fr,
     * "__US" the country US alone, "___POSIX" the variant POSIX alone, and "" the root locale.
     */
    public static Locale getLocaleFromString(String suffix)
    {
        String[] parts = {"", "", ""};
        String rest = suffix.startsWith("_") ? suffix.substring(1) : suffix;
        for (int i = 0; i < parts.length && rest.length() > 0; i++)
        {
            int k = rest.indexOf('_');
            // The variant takes whatever remains, underscores included.
            if (k < 0 || i == parts.length - 1)
            {
                parts[i] = rest;
                rest = "";
            }
            else
            {
                parts[i] = rest.substring(0, k);
                rest = rest.substring(k + 1);
            }
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    private ResourceBundle parent = null;
    private ResourceBundle peer = null;

    /**
     * Sole constructor, for subclasses.
     */
    protected ResourceBundle()
    {
    }

    /**
     * Returns the bundle searched after this one and its peers, or null.
     */
    public ResourceBundle getParent()
    {
        return parent;
    }

    /**
     * Sets the bundle searched after this one and its peers.
     */
    protected void setParent(ResourceBundle parent)
    {
        this.parent = parent;
    }

    /**
     * Returns the next bundle of the same name and locale, searched right after this one, or
     * null.
     */
    public ResourceBundle getPeer()
    {
        return peer;
    }

    /**
     * Sets the next bundle of the same name and locale.
     */
    protected void setPeer(ResourceBundle peer)
    {
        this.peer = peer;
    }

    /**
     * Returns the locale of this bundle. The default is the root locale, that of a bundle whose
     * name has no locale suffix; bundles of a given locale override it.
     */
    public Locale getLocale()
    {
        return getLocaleFromString("");
    }

    /**
     * Returns the object for the key from the first bundle in the lookup order that has one.
     *
     * @exception MissingResourceException if no bundle in the chain has the key
     */
    public final Object getObject(String key)
    {
        for (ResourceBundle next = this; next != null; next = next.parent)
        {
            for (ResourceBundle bundle = next; bundle != null; bundle = bundle.peer)
            {
                Object object = bundle.handleGetObject(key);
                if (object != null)
                {
                    return object;
                }
            }
        }
        throw new MissingResourceException("Can't find resource for bundle " + getClass().getName()
            + ", key " + key, getClass().getName(), key);
    }

    /**
     * Returns the keys of this bundle, its peers, its parent and the parent's peers, and so on,
     * each once, in lookup order.
     */
    public Enumeration getKeys()
    {
        Set keys = new LinkedHashSet();
        for (ResourceBundle next = this; next != null; next = next.parent)
        {
            for (ResourceBundle bundle = next; bundle != null; bundle = bundle.peer)
            {
                for (Enumeration e = bundle.handleGetKeys(); e.hasMoreElements();)
                {
                    keys.add(e.nextElement());
                }
            }
        }
        return java.util.Collections.enumeration(keys);
    }

    /**
     * Returns the keys this bundle itself holds.
     */
    protected abstract Enumeration handleGetKeys();

    /**
     * Returns the object this bundle itself holds for the key, or null.
     */
    protected abstract Object handleGetObject(String key);

    /**
     * Makes the bundle of a base name for a locale suffix ("_en_US", or "" for the base bundle).
     */
    public interface Loader
    {

        /**
         * Returns the bundle of the base name and locale suffix found through the class loader,
         * or null if there is none.
         */
        public ResourceBundle load(String basename, String locale, ClassLoader loader) throws Exception;
    }
}
