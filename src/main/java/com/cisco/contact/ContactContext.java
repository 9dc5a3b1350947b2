package com.cisco.contact;

import com.cisco.app.ApplicationContext;
import com.cisco.app.ApplicationException;

import java.util.Iterator;
import java.util.Locale;

/**
 * Application context specialized to contact applications.  A
 * contact context contains a data-store of named values along with
 * locale settings and contact attributes.
 *
 */
public interface ContactContext extends ApplicationContext
{
    /**
     * Checks if the contact has been marked as handled.
     *
     * @return <code>true</code> if the contact has been marked as
     *   handled; <code>false</code> otherwise.
     * 
     */
    public boolean isHandled();
    
    /**
     * Marks the contact as handled.
     * 
     * @see #isHandled()
     * 
     */
    public void setHandled();
            
    /**
     * Marks the contact as handled by performing the specified
     * action.
     *
     * @param action the contact action
     *
     * @return the action result
     *
     * @exception ApplicationException if the action failed
     *
     */
    public Object setHandled(ContactAction action) throws ApplicationException;
        
    /**
     * Gets the locale associated with the context.
     *
     * @return the locale value for the context
     *
     * @see #setLocale(Locale)
     *
     */
    public Locale getLocale();
        
    /**
     * Gets the locales set for the context.
     * 
     * @return the locale values for the context
     *  
     * @see #setLocales(Locale[])
     *
     */    
    public Locale[] getLocales();
        
    /**
     * Sets the locale associated with the context.
     * 
     * @param locale the new current locale
     * 
     * @see #addOverride(Locale)
     * @see #getLocale()
     *
     */
    public void setLocale(Locale locale);
    
    /**
     * Sets the locales associated with the context.
     *
     * @param locales the new locale preferences
     * 
     * @see #getLocale()
     * @see #getLocales()
     * 
     */
    public void setLocales(Locale[] locales);
        
    /**
     * Adds a locale override to the context.
     *
     * @param locale the locale override
     *
     * @see #getLocales()
     * @see #setLocales(Locale[])
     * @see #removeOverride()
     *
     */
    public void addOverride(Locale locale);

    /**
     * Removes a locale override from the context.
     *
     * @see #getLocale()
     * @see #setLocale(Locale)
     * @see #addOverride(Locale)
     *
     */
    public void removeOverride();   

    /**
     * Gets the value for the name in the contact context data-store.
     *
     * @param name the data name
     *
     * @return the data value
     *
     */
    public Object get(String name);

    /**
     * Adds the value for the name in the contact context data-store.
     *
     * @param name the data name
     *
     * @param value the data value
     *
     * @return the previous value of the specified key in this
     * 		data-store or <code>null</code> if there was no such key
     * 
     */
    public Object put(String name, Object value);

    /**
     * Removes the data name and value from the data-store.
     *
     * @param name the data name
     *
     * @return the paired value of the specified name or
     * 		<code>null</code> if the data-store 
     * 		contains no data for this name
     * 
     */
    public Object remove(String name);

    /**
     * Checks for the name in the data-store.
     *
     * @param name the data name
     *
     * @return <code>true</code> if the data-store
     * 		contains the specified name;
     * 		<code>false</code> otherwise
     * 
     */
    public boolean containsKey(String name);

    /**
     * Checks if the data-store is empty.
     *
     * @return <code>true</code> if the data-store is empty;
     * 		<code>false</code> otherwise
     * 
     */
    public boolean isEmpty();

    /**
     * Gets the data-store entries iterator.
     *
     * @return the data-store entries iterator
     *
     */
    public Iterator iterator();

    /**
     * Gets the data-store keys iterator.
     *
     * @return the data-store keys iterator
     *
     */
    public Iterator keys();

    /**
     * Gets the identifier associated with the contact.
     *
     * @return the identifier associated with the contact
     *
     */
    public int getId();

    /**
     * Gets the implementation identifier associated with the
     * contact.
     *
     * @return the implementation identifier associated with the
     * 		contact
     *
     */
    public Object getImplId();

    /**
     * Checks if the contact is a whisper.
     *
     * @return <code>true</code> if whisper; <code>false</code>
     * 		otherwise
     *
     */
    public boolean isWhisper();

    /**
     * Sets whether the contact is a whisper.
     *
     * @param whisper the whisper flag
     *
     */
    public void setIsWhisper(boolean whisper);

    /**
     * Checks if the contact has a URL.
     *
     * @return <code>true</code> if having a URL;
     * 		<code>false</code> otherwise
     *
     */
    public boolean isHavingUrl();

    /**
     * Sets whether the contact has a URL.
     *
     * @param havingUrl the URL flag
     *
     */
    public void setIsHavingUrl(boolean havingUrl);

    /**
     * Checks if the contact has a custom ringtone.
     *
     * @return <code>true</code> if having a custom ringtone;
     * 		<code>false</code> otherwise
     *
     */
    public boolean isHavingCustomRingtone();

    /**
     * Sets whether the contact has a custom ringtone.
     *
     * @param havingCustomRingtone the custom ringtone flag
     *
     */
    public void setIsHavingCustomRingtone(boolean havingCustomRingtone);

    /**
     * Sets the whisper URL.
     *
     * @param url the whisper URL
     *
     */
    public void setWhisperUrl(String url);

    /**
     * Gets the whisper URL.
     *
     * @return the whisper URL
     *
     */
    public String getWhisperUrl();

    /**
     * Sets the unique identifier of the contact.
     *
     * @param uniqueId the unique identifier
     *
     */
    public void setUniqueId(String uniqueId);

    /**
     * Gets the unique identifier of the contact.
     *
     * @return the unique identifier
     *
     */
    public String getUniqueId();

    /**
     * Sets whether the remote side disconnected.
     *
     * @param remoteDisconnected the remote disconnect flag
     *
     */
    public void setRemoteDisconnected(boolean remoteDisconnected);

    /**
     * Checks whether the remote side disconnected.
     *
     * @return the remote disconnect flag
     *
     */
    public boolean getRemoteDisconnected();
    
    /**
     * A contact context entry for data-store contents.
     * 
     * @see #iterator()
     * 
     */
    public interface Entry 
    {
        /**
         * Gets the key corresponding to this entry.
         * 
         * @return key corresponding to this entry.
         * 
         */
        public String getKey();

        /**
         * Gets the value corresponding to this entry.
         * 
         * @return value corresponding to this entry.
         * 
         */
        public Object getValue();
    }
}
