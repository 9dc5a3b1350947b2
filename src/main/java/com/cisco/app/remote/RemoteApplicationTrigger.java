package com.cisco.app.remote;

import com.cisco.app.ApplicationTrigger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *
 * Application Trigger used as part of remote and RMI invocation of applications.
 */
public class RemoteApplicationTrigger extends ApplicationTrigger {
    
    private final String host;
    private final Map   map;

    /**
     * No-arg construction always throws, so a subclass must chain to the three-argument
     * constructor instead of this one.
     */
    protected RemoteApplicationTrigger() {
        throw new IllegalStateException("invalid constructor");
    }
    
    /**
     * Create an ApplicationTrigger to use to invoke the specified proxy.
     * The application will be passed no parameters.
     * @param host the name of the client machine that created this Trigger.
     */
    public RemoteApplicationTrigger(String host, Locale locale) {
        // A null map is accepted here and becomes an empty parameter set, never a null field.
        this(host, locale, null);
    }
    
    /**
     * Create an ApplicationTrigger to use to invoke the specified proxy.
     * The application will be passed a parameters from the Map.
     * @param host the name of the client machine that created this Trigger.
     * @param map a Map of parameters that will be added to the ApplicationContext.
     */
    public RemoteApplicationTrigger(String host, Locale locale, Map map) {
        super( locale );
        // This check runs only after super(locale) has finished. Past this point host is never
        // null, which getClientHost and paramString rely on.
        if (host == null) throw new NullPointerException("invalid null client hostname");
        this.host = host;
        // This is a shallow copy: later changes to the caller's map do not reach this trigger, but
        // the values inside are shared. An empty map for null lets get return null and containsKey
        // return false without null checks.
        this.map  = (map == null) ? new HashMap( 1 ) : new HashMap(map);
    }
    
    /**
     * Get the host property. The client application
     * can look at the properties to get specific
     * information from the client.
     */
    final public String getClientHost() {
        return this.host;
    }

    // implement the ApplicationTrigger method
    public String getType() {
        return "Remote Trigger";
    }

    // implement the ApplicationTrigger method
    public Object get(String key) {
        return this.map.get(key);
    }

    // implement the ApplicationTrigger method
    public boolean containsKey(String key) {
        return this.map.containsKey(key);
    }
    
    public String toString() {
        return "RemoteApplicationTrigger[" + paramString() + ']';
    }
    
    public String paramString() {
        // Every parameter is printed, so toString grows with the size of the map.
        return super.paramString() + ",host=" + this.host + ",parameters=" + this.map;
    }
}
