package com.cisco.app;

import com.cisco.expression.ExpressionException;

import java.util.Locale;

/**
 * Base class for application triggers.
 * <p>
 * A trigger records the time it was created, an optional
 * <code>ApplicationTriggerConfig</code> and its effective locale. Name, type,
 * record identifier and parameter lookups are delegated to the configuration
 * when one is present. Subclasses may override <code>terminate()</code> and
 * <code>abort()</code> to handle task completion and failure; the default
 * implementations do nothing.
 */
public abstract class ApplicationTrigger 
{
  private final long time;
  private final ApplicationTriggerConfig cfg;
  private final Locale locale;

  /**
   * Invalid Constructor.
   */
  protected ApplicationTrigger() 
  {
    // Subclasses must call one of the other constructors; one relying on an implicit super()
    // compiles but fails here at runtime.
    throw new IllegalStateException("invalid constructor");
  }
  
  /**
   * Construct Application Trigger Task.
   * @param locale the overriding locale
   */
  protected ApplicationTrigger(Locale locale) 
  {
    // Without a configuration, getName() returns null, getRecordId() returns -1, get() returns
    // null, containsKey() returns false and getType() falls back to the class name.
    this(null, locale);
  }

  /**
   * Construct Application Trigger Task.
   * If no locale is given, the configured locale is used unless it is
   * one of the special values <code>SYSTEM_DEFAULT</code> or
   * <code>ACCEPT_TRIGGER</code>, in which case the locale is left null.
   * @param cfg the Application configurable object
   * @param locale the overriding locale
   */
  protected ApplicationTrigger(ApplicationTriggerConfig cfg, Locale locale) 
  {
    // Wall-clock time of construction, in milliseconds since the epoch, fixed for the life of the
    // trigger.
    this.time = System.currentTimeMillis();
    this.cfg = cfg;
    // A null locale with no configuration stays null.
    if(locale == null && cfg != null)
    {
      locale = cfg.getLocale();
      // Only a locale taken from the configuration is checked against these special values; an
      // explicit locale argument is kept as given, even if it equals one of them.
      if(ApplicationTriggerConfig.SYSTEM_DEFAULT.equals(locale))
        locale = null;
      else if(ApplicationTriggerConfig.ACCEPT_TRIGGER.equals(locale))
        locale = null;
    }
    this.locale = locale;
  }
  
  /**
   * Terminate resources allocated for this Application Trigger implementation.
   * @param task the associated task which caused trigger invocation
   */
  protected void terminate(ApplicationTask task)
  {
    // do nothing
  }
  
  /**
   * Handle an <code>ApplicationException</code> raised by a task.
   * @param task the task which threw the exception
   * @param reason the <tt>ApplicationException</tt> being thrown
   */
  protected void abort(ApplicationTask task, ApplicationException reason)
  {
    // default handler: do nothing
  }
  
  /**
   * Get Application Trigger Time
   * @return long the creation time of this trigger in milliseconds
   */
  public final long getTime() 
  {
    return this.time;
  }
  
  /**
   * Get Application Trigger Name 
   * @return String the Application Trigger name, which may be null
   */
  public final String getName() 
  {
    return (cfg != null ? cfg.getName() : null);
  }
  
  /**
   * Get <code>ApplicationTrigger</code> type.
   * The type is taken from the configuration; if none is configured, the
   * name of the class which implements this trigger is used.
   * Subclasses may override this method to change the type name.
   * @return the trigger type
   */
  public String getType()
  {
    String type = (cfg != null ? cfg.getType() : null); 
    // The runtime class is used, so each subclass without a configured type reports its own class
    // name.
    return (type != null ? type : this.getClass().getName());
  }
  
  /**
   * Get Database Storage Key.
   * @return int the record identifier; -1 if there is no configuration
   */
  public final int getRecordId()
  {
    return (cfg != null ? cfg.getRecordId() : -1);
  }
  
  /**
   * Get Application Trigger Locale.
   * @return Locale the effective locale of this trigger, which may be null
   * @see ApplicationTriggerConfig#SYSTEM_DEFAULT 
   * @see ApplicationTriggerConfig#ACCEPT_TRIGGER
   */
  public final Locale getLocale()
  {
    // return the current (computed) locale for this trigger
    return locale;
  }

  /**
   * Gets the value associated with the specified key.
   * Subclasses may override this method to change the base behavior.
   * @param key the property key
   * @return the parameter value from this trigger's configuration, or null
   * if there is no configuration
   * @throws ExpressionException if the configuration lookup fails
   */
  public Object get(String key) throws ExpressionException
  {
    return (this.cfg != null ? this.cfg.getParameter(key) : null);
  }
  
  /**
   * Evaluates whether a key has an associated property.
   * Subclasses may override this method to compute the lookup value differently.
   * @param key a key to check the existence of
   * @return <code>true</code> if and only if <code>key</code> exists in this
   * trigger's configuration.
   */
  public boolean containsKey(String key)
  {
    return (this.cfg != null ? this.cfg.containsParameter(key) : false);
  }
    
  /**
   * Get String form of Application Trigger.
   * @return String string value of Application Trigger
   */
  @Override
  public String toString() 
  {
    return "ApplicationTrigger[" + paramString() + ']';
  }

  /**
   * Get parameter string of Application Trigger.
   * @return String string value of Application Trigger parameters
   */
  public String paramString()
  {
    // A missing locale or configuration prints as "null".
    return "time=" + time + 
           ",locale=" + this.locale +
           ",cfg=" + this.cfg;
  }
}
