package com.cisco.app;

import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;

/**
 * Signals application load, reload and unload events.  After an
 * APP_UNLOADED event has been dispatched, all listeners to the
 * Application are removed.
 *
 * @see Application
 * @see ApplicationListener
 */

public class ApplicationEvent extends Event
    implements SingleThreadModel
{
    /**
     * The first application event identifier.
     */
    public static final int APP_FIRST       =   1;

    /**
     * The Application is loaded.
     */
    public static final int APP_LOADED      =   APP_FIRST + 0;

    /**
     * The Application is reloaded.
     */
    public static final int APP_RELOADED    =   APP_FIRST + 1;

    /**
     * The Application is unloaded.
     */
    public static final int APP_UNLOADED    =   APP_FIRST + 2;

    /**
     * The last application event identifier.
     */
    public static final int APP_LAST        =   APP_FIRST + 2;

    private final ApplicationCfg cfg;

    /**
     * The disabled constructor.
     */
    private ApplicationEvent()
    {
        this.cfg = null;
    }

    /**
     * Construct an ApplicationEvent of the given type.
     *
     * @param source The Application that originated the event.
     * @param id     The event identifier.
     *
     * @exception IllegalArgumentException
     *            If <code>id</code> is not valid.
     * @exception IllegalArgumentException
     *            If <code>id</code> is <code>APP_RELOADED</code>, which
     *            requires the original ApplicationCfg.
     */
    public ApplicationEvent(Application source, int id)
    {
        // Java requires the super call first, so the id is checked only after the Event is built.
        super(source, id);

        if (id < APP_FIRST || id > APP_LAST)
        {
            throw new IllegalArgumentException("invalid ApplicationEvent identifier: " + id);
        }
        else if (id == APP_RELOADED)
        {
            // APP_RELOADED needs the previous configuration, so it must use the constructor that
            // takes an ApplicationCfg.
            throw new IllegalArgumentException("missing original configuration");
        }

        // For load and unload events, the source's configuration at construction time is kept.
        this.cfg = source.getCfg();
    }

    /**
     * Construct an APP_RELOADED event with an ApplicationCfg.
     *
     * @param source The Application that originated the event.
     * @param cfg    The original ApplicationCfg.
     *
     * @exception IllegalArgumentException
     *            If <code>cfg</code> is <code>null</code>.
     */
    public ApplicationEvent(Application source, ApplicationCfg cfg)
    {
        super(source, APP_RELOADED);

        if (cfg == null)
        {
            throw new IllegalArgumentException("missing original configuration");
        }

        this.cfg = cfg;
    }

    /**
     * The Application that originated the event.
     */
    public final Application getApplication()
    {
        return (Application) getSource();
    }

    /**
     * Get the original ApplicationCfg.
     *
     * @return The original configuration.
     */
    public final ApplicationCfg getOriginalCfg()
    {
        return cfg;
    }

    protected void dispatchEvent(EventListener listener, EventListenerMap listeners)
    {
        if (listener instanceof ApplicationListener)
        {
            ApplicationListener l = (ApplicationListener) listener;

            switch (id)
            {
            case APP_LOADED:
                l.appLoaded(this);
                return;

            case APP_RELOADED:
                l.appReloaded(this);
                return;

            case APP_UNLOADED:
                l.appUnloaded(this);
                return;
            }
        }
        // Listeners that are not ApplicationListeners, and ids with no case above, go to the
        // superclass dispatch.
        super.dispatchEvent(listener, listeners);
    }

    protected void dispatchDone(EventListenerMap listeners)
    {
        switch (id)
        {
        // Listener removal runs after dispatch is done, so every listener still receives the
        // APP_UNLOADED event itself.
        case APP_UNLOADED:
            // remove all listeners to the Application
            listeners.removeAll(getSource());
            break;
        }
    }

    public String paramString()
    {
        switch (id)
        {
        case APP_LOADED:
            return "APP_LOADED";

        case APP_RELOADED:
            // Only the reload form includes the original configuration.
            return "APP_RELOADED,orig=" + cfg;

        case APP_UNLOADED:
            return "APP_UNLOADED";
        }

        return "unknown id: " + id;
    }
}
