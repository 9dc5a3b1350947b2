package com.cisco.grammar;

import com.cisco.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * General-purpose implementation of the {@link GrammarContext} interface.
 */
public class SimpleGrammarContext extends AbstractGrammarContext {

   //--------------------------------------------------------------------------
   //
   // Protected Members
   //
   //--------------------------------------------------------------------------

   protected final List locales =
    Collections.synchronizedList(new ArrayList(4));

   protected final Map map =
    Collections.synchronizedMap(new HashMap(16));

   /** Override locales. */
   protected final List overrides = new ArrayList(4);

   //--------------------------------------------------------------------------
   //
   // Public Constructors
   //
   //--------------------------------------------------------------------------

    /**
     * Simple Grammar context: uses default Locale.
     * <p>
     */
    public SimpleGrammarContext() {
        // The cast selects the single-Locale constructor; a bare null would match both Locale and
        // Locale[] and not compile.
        this((Locale)null);
    }

   /**
    * Simple Grammar context: provided Locale.
    */
   public SimpleGrammarContext(Locale locale) {

        // A null locale becomes a one-element array holding null, which setLocales skips before
        // falling back to Locale.getDefault().
        this(new Locale[] { locale });
   }

   /**
    * Simple Grammar context: provided Locale preference List.
    * <p>
    * See {@link GrammarContext#getLocales()}.
    */
   public SimpleGrammarContext(Locale[] locales) {

      // setLocales is final, so this call from the constructor cannot reach a subclass override.
      setLocales(locales);
   }

   //--------------------------------------------------------------------------
   //
   // Public Methods
   //
   //--------------------------------------------------------------------------

   /**
    * Sets the default Locale preference.
    * <p>
    * <b>Warning: invalidates previous values!</b>
    */
   public final void setLocale(Locale locale) {

      // Clear and refill happen under one lock, so readers that also lock this list never see it
      // empty. Overrides are left as they are.
      synchronized(this.locales) {
         this.locales.clear();
         if (locale != null) {
            this.locales.add(locale);
         }
         else {
            this.locales.add(Locale.getDefault());
         }
      }
   }

   /**
    * Sets the preferred Locale list.
    * <p>
    * See {@link GrammarContext#getLocales()}.
    * <P>
    * <b>Warning: invalidates previous values!</b>
    */
   public final void setLocales(Locale[] locales) {

      synchronized(this.locales) {
         this.locales.clear();
         if (locales != null) {

            for (int i=0; i<locales.length; i++) {

               // Nulls and repeats are dropped and the first occurrence keeps its rank: {fr, null,
               // fr, de} becomes [fr, de].
               if (locales[i] != null &&
                  !this.locales.contains(locales[i])) {

                  this.locales.add(locales[i]);
               }
            }
         }
         // The list is never left empty, which getLocale relies on when it reads index 0.
         if (this.locales.isEmpty()) {
            this.locales.add(Locale.getDefault());
         }
      }
   }

    /** Append locale to preference list. */
    public void appendLocale(Locale locale) {
        if (locale != null) {
            this.locales.add(locale);
        }
        else {
            this.locales.add(Locale.getDefault());
        }
    }
    /** Prepend locale to preference list. */
    public void preprendLocale(Locale locale) {
        // The head entry is what getLocale returns while no override is active.
        if (locale != null) {
            this.locales.add(0, locale);
        }
        else {
            this.locales.add(0, Locale.getDefault());
        }
    }

//------------------------------------------------------------------------------
//
// GrammarContext Methods
//
//------------------------------------------------------------------------------

   /**
    * Gets the effective locale of the context.
    * <p>
    * This locale should be used for any locale-specific resolution.
    */
   public Locale getLocale() {

      synchronized(this.locales) {
         if (this.overrides.isEmpty()) {
            return (Locale)this.locales.get(0);
         }
         else {
            return (Locale)this.overrides.get(0);
         }
      }
   }

   /**
    * Gets the effective Locale preference list of the context.
    * <p>
    * These locales should be used for locale-specific resolution if the
    * highest prioritized locale cannot be resolved directly.
    * <p>
    * @see java.util.ResourceBundle
    */
   public Locale[] getLocales() {

      synchronized(this.locales) {
         if (this.overrides.isEmpty()) {
            Locale[] l = new Locale[this.locales.size()];
            this.locales.toArray(l);
            return l;
         }
         else {

            // Overrides come first, newest at index 0: overrides [it, fr] and locales [en] give
            // [it, fr, en]. toArray leaves a null at index os, which the loop overwrites.
            int ls = this.locales.size();
            int os = this.overrides.size();

            Locale[] l = new Locale[os+ls];
            this.overrides.toArray(l);

            for (int i=0; i<ls; i++) {
               l[i+os] = (Locale)this.locales.get(i);
            }

            return l;
         }
      }
   }

   /** Add a locale override to the stack. */
   public void addOverride(Locale locale) {

      // Nulls are refused so getLocale never returns null from the override stack.
      if (locale == null) {
         throw new NullPointerException("invalid null locale");
      }

      synchronized(this.locales) {
         // Pushes onto the stack; each call must be matched by one removeOverride, as
         // TemplateGrammar.resolve does in a finally block.
         this.overrides.add(0, locale);
      }
   }

    /**
     * Remove a locale override from the stack.
     * <P>
     * @see #addOverride(Locale)
     */
    public void removeOverride() {
        synchronized(this.locales) {
            // Popping an empty stack does nothing.
            if (!this.overrides.isEmpty()) {
                this.overrides.remove(0);
            }
        }
    }

    /** Simple grammar context map Map.get() delegate. */
    public Object get(String key) {
        return this.map.get(key);
    }

    /** Simple grammar context map Map.put() delegate. */
    public Object put(String key, Object object) {
        return this.map.put(key, object);
    }

    /** Simple grammar context map Map.remove() delegate. */
    public Object remove(String key) {
        return this.map.remove(key);
    }

    /** Simple grammar context map Map.containsKey() delegate. */
    public boolean containsKey(String key) {
        return this.map.containsKey(key);
    }
}
