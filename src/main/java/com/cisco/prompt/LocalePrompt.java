/*
 * Stores one playable prompt per locale string and, when appended to a queue, plays the entry that
 * best matches the context's locale list. Lookup shortens each requested locale one
 * underscore-separated part at a time, then falls back to the entry under the empty key. Reset is
 * forwarded to stored prompts, and serialization writes a version number followed by the whole
 * map.
 */
package com.cisco.prompt;

import com.cisco.util.FilterIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class LocalePrompt
implements Playable, Resettable, Serializable {
    static final long serialVersionUID=-3278710101156723646L;

    // The current implementation version.
    private static final int CURRENT_VERSION = 1;

    // Returns the current implementation version.
    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Keys are Locale.toString() forms or any string given to add, and values are Playable. Adding
     * again under the same key replaces the earlier prompt.
     */
    protected Map prompts=new HashMap(10);

    /**
     * Returns the first match in locale order, so a parent of an earlier locale beats an exact
     * entry for a later one. For [en_US, fr] it tries en_US, en, fr and then the empty key,
     * returning null if none of them exists.
     */
    private Playable getNextPrompt(Locale[] locales) {
        StringBuffer localeName = new StringBuffer();

        for (int i=0;i<locales.length;++i) {
            Locale locale = locales[i];

            localeName.setLength(0);
            localeName.append(locale.toString());

            for (;;) {
                String localeStr = localeName.toString();

                Playable prompt = get(localeStr);

                if (prompt != null)
                    return prompt;

                // fall back to the parent locale
                int j = localeStr.lastIndexOf('_');

                // A separator at index 0, as in "_US", ends the walk for that locale instead of
                // shortening the key to an empty string.
                if (j>0)
                    localeName.setLength(j);
                else
                    break;
            }
        }

        return get("");
    }

    public void add(Playable prompt, Locale locale) {
        add(prompt,locale.toString());
    }

    public void add(Playable prompt, String locale) {
        prompts.put(locale,prompt);
    }

    public void clear() {
        prompts.clear();
    }

    public int size() {
        return prompts.size();
    }

    public boolean isEmpty() { return prompts.isEmpty(); }

    public Playable[] get() {
        Playable[] p = new Playable[prompts.size()];

        return (Playable[])prompts.values().toArray(p);
    }

    public Playable get(Locale locale) {
        return get(locale.toString());
    }

    public Playable get(String locale) {
        return (Playable)prompts.get(locale);
    }

    public void remove(Locale locale) {
        remove(locale.toString());
    }

    public void remove(String locale) {
        prompts.remove(locale);
    }

    /**
     * {@inheritDoc}
     */
    public void reset(PromptContext context) {
        // Visits only the values the filter accepts and casts each one to Resettable before
        // passing on the context.
        Iterator i = new FilterIterator(
                           prompts.values().iterator(),
                           Resettable.Filter.filter
                     );

        while (i.hasNext())
            ((Resettable)i.next()).reset(context);
    }

    public void appendTo(PromptQueue queue, PromptContext context)
    throws PromptException {
        // context.getLocales() must not be null; an empty array goes straight to the empty-key
        // entry.
        Playable prompt = getNextPrompt(context.getLocales());

        try {
            if (prompt == null)
                throw new UndefinedPromptException(
                      "no prompt defined for locale: "+context.getLocale()
                );

            prompt.appendTo(queue,context);
        } catch (PromptException e) {
            // Both a missing prompt and a failure in the chosen prompt are passed to the queue's
            // error handler instead of being thrown directly from here.
            queue.handlePromptError(e);
        }
    }

    public boolean equals(Object object) {
        if (this == object)
            return true;

        if (object instanceof LocalePrompt) {
            LocalePrompt lp = (LocalePrompt)object;

            return prompts.equals(lp.prompts);
        }

        return false;
    }

    public int hashCode() {
        return prompts.hashCode();
    }

    public String toString() {
        // An empty map prints as two dots. Otherwise each entry prints as value:key, separated by
        // " ," inside L[...], for example L[hello:en_US ,bonjour:fr], in the map's iteration
        // order.
        if (prompts.isEmpty())
            return "..";

        StringBuffer buf = new StringBuffer("L[");

        Iterator i = prompts.entrySet().iterator();

        if (i.hasNext()) {
            Map.Entry e = (Map.Entry)i.next();

            buf.append(e.getValue()).append(':').append(e.getKey());
        }

        while (i.hasNext()) {
            Map.Entry e = (Map.Entry)i.next();

            buf.append(" ,").append(e.getValue()).append(':').append(e.getKey());
        }

        buf.append(']');

        return buf.toString();
    }


    /**
     * Deserializes the object from the given stream.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        // The version int comes first, and any value other than 1 is rejected.
        int v = in.readInt();

        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v,in);
    }

    /**
     * Serializes the object to the given stream.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        // Replaces the map with whatever Map was written, so its concrete type follows the
        // serialized object.
        prompts = (Map)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
        out.writeObject(prompts);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    }
}
