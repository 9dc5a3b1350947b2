package com.cisco.prompt;

import com.cisco.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/***
 * <code>SimplePromptContext</code> is a simple implementation of the
 * <code>PromptContext</code> interface.
 **/
public class SimplePromptContext extends AbstractPromptContext {

  //----------------------------------------------------------------------------
  // Fields
  //----------------------------------------------------------------------------
  
  protected final List                    locales;
  protected final Map                     map;
  /**
   * Not synchronized itself; every access to overrides below holds the monitor of locales instead.
   */
  protected final List                    overrides;

  //----------------------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------------------

  /***
   * Creates a new empty <code>SimplePromptContext</code>.
   **/
  
  
  
  public SimplePromptContext() {
    // The cast selects the single-Locale constructor. A null locale ends up as the default locale
    // through setLocales.
    this((Locale)null);
  }

  /***
   * Creates a new <code>SimplePromptContext</code> constructed from the
   * specified <code>Locale</code>.
   *
   * @param locale a <code>Locale</code>
   **/
  
  public SimplePromptContext(Locale locale) {
    // A null element is skipped by setLocales, so the list falls back to the default locale.
    this(new Locale[] { locale });
  }

  /***
   * Creates a new <code>SimplePromptContext</code> constructed from the
   * specified array of <code>Locale</code>s.
   *
   * @param locales an array of locales
   **/
  
  public SimplePromptContext(Locale[] locales) {
    this.locales = Collections.synchronizedList(new ArrayList(4));
    this.map     = Collections.synchronizedMap(new HashMap(16));
    this.overrides = new ArrayList(4);
    // setLocales always leaves at least one entry, so get(0) in getLocale never runs on an empty
    // list.
    setLocales(locales);
  }

  //----------------------------------------------------------------------------
  // Public
  //----------------------------------------------------------------------------

  /***
   * Sets the locale-order prompt properties. When the array of locales has been
   * set previously, this locale overrides the previous locale. If locale is
   * <code>null</code>, the default locale is restored
   *
   * @param locale a locale
   **/
  
  public final void setLocale(Locale locale) {
    synchronized(locales) {
      locales.clear();
      if (locale != null) {
        locales.add(locale);
      } else {
        locales.add(Locale.getDefault());
      }
    }
  }

  /***
   * Sets the locale-order prompt properties. When the array of locales has been
   * set previously, this locale overrides the previous locale. If locale is
   * <code>null</code>, the default locale is restored
   *
   * @param locales an array of locale
   **/
  
  public final void setLocales(Locale[] locales) {
    synchronized(this.locales) {
      this.locales.clear();
      if (locales != null) {
        for (int i=0;i<locales.length;++i) {
          // Nulls and duplicates are dropped, and the first occurrence keeps its position.
          if (locales[i] != null && !this.locales.contains(locales[i])) {
            this.locales.add(locales[i]);
          }
        }
      }
      // An empty, null or all-null array yields exactly one entry: the default locale.
      if (this.locales.isEmpty()) {
        this.locales.add(Locale.getDefault());
      }
    }
  }

  /***
   * Appends a locale
   *
   * @param locale a locale
   **/
  
  public void appendLocale(Locale locale) {
    // Unlike setLocales, duplicates are not filtered here.
    if (locale != null) {
      locales.add(locale);
    } else {
      locales.add(Locale.getDefault());
    }
  }

  /***
   * Prepends a locale
   *
   * @param locale a locale
   **/
  
  public void preprendLocale(Locale locale) {
    if (locale != null) {
      locales.add(0,locale);
    } else {
      locales.add(0,Locale.getDefault());
    }
  }

  /***
   * @see PromptProperties#getLocale
   **/
  
  @Override
  public Locale getLocale() {
    synchronized(locales) {
      // The most recent override wins over the configured locales.
      if (overrides.isEmpty()) {
        return (Locale)locales.get(0);
      } else {
        return (Locale)overrides.get(0);
      }
    }
  }

  /***
   * @see PromptProperties#getLocales
   **/
  
  @Override
  public Locale[] getLocales() {
    synchronized(locales) {
      if (overrides.isEmpty()) {
        Locale[] l = new Locale[locales.size()];
        locales.toArray(l);
        return l;
      } else {
        // Overrides come first. For example, overrides [fr] and locales [en, de] give [fr, en,
        // de].
        int ls = locales.size();
        int os = overrides.size();
        Locale[] l = new Locale[os+ls];
        overrides.toArray(l);
        for (int i=0;i<ls;++i) {
          l[i+os] = (Locale)locales.get(i);
        }
        return l;
      }
    }
  }

  /***
   * @see PromptProperties#addOverride
   **/
  
  @Override
  public void addOverride(Locale locale) {
    if (locale == null) {
      throw new NullPointerException("invalid null locale");
    }
    synchronized(locales) {
      // Pushed at the front so that overrides form a stack; removeOverride pops the newest.
      overrides.add(0,locale);
    }
  }    

  /***
   * @see PromptProperties#removeOverride
   **/
  
  @Override
  public void removeOverride() {
    synchronized(locales) {
      // Removing with no override pushed does nothing.
      if (!overrides.isEmpty()) {
        overrides.remove(0);
      }
    }
  }    

  /**
   * Gets an attribute for this context.
   * 
   * @param key
   *          the key of the attribute
   * @return the object associated with the key <code>key</code>
   */
  @Override
  public Object get(String key) {
    return map.get(key);
  }

  /**
   * Puts an attribute for this context.
   * 
   * @param key
   *          the key of the attribute
   * @param value
   *          the new value of the attribute <code>key</code>
   * @return the previous value of the attribute <code>key</code>, <code>null</code> if none
   */
  @Override
  public Object put(String key, Object value) {
    return map.put(key, value);
  }

  /**
   * Removes an object associated with the key <code>key</code>
   * 
   * @param key
   *          the key of the attribute to be removed
   * @return the value of the attribute removed, <code>null</code> if not used
   */
  @Override
  public Object remove(String key) {
    return map.remove(key);
  }

  /**
   * Checks for key existence
   * 
   * @param key
   *          the key of the attribute searched
   * @return <code>true</code> if an attribute <code>key</code> exists
   */
  @Override
  public boolean containsKey(String key) {
    return map.containsKey(key);
  }

  /**
   * The cause code is always 0 and the setter discards its argument.
   */
  @Override
  public int checkSpeakCauseCode() {
    return 0;
  }

  @Override
  public void setSpeakCauseCode(int causeCode) {
  }
            
};
