/*
 * Tests how applications are looked up, invoked and identified through a mocked ApplicationManager
 * installed before each test and removed after it. GreetingApp returns fixed mock workflows from
 * its two factory methods, so the test can tell which one the bridge called; each app gets its
 * name from a mocked ApplicationCfg handed in through the bridge. The invoke forms are checked by
 * the arguments they pass to the manager, and events by the listener method they reach and by
 * whether dispatchDone drops the listeners. The last test covers SimpleApplicationContext's stack
 * of locale overrides in front of its own locales.
 */
package com.cisco.app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.wfapi.WFTask;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Applications invoked by trigger through the host's ApplicationManager, and their events.
 */
class ApplicationTest
{
    /** An application as a deployment defines it: it builds the workflow of each trigger. */
    static class GreetingApp extends Application
    {
        /**
         * Fixed results let the test tell which factory method the bridge called.
         */
        final WFTask workflow = mock(WFTask.class);
        final WFTask defaultWorkflow = mock(WFTask.class);

        protected WFTask createTask(ApplicationTrigger trigger)
        {
            return workflow;
        }

        protected WFTask createDefaultTask(ApplicationTrigger trigger)
        {
            return defaultWorkflow;
        }
    }

    /**
     * Only getName is stubbed; the name is what makes applications equal.
     */
    static ApplicationCfg cfg(String name)
    {
        ApplicationCfg cfg = mock(ApplicationCfg.class);
        when(cfg.getName()).thenReturn(name);
        return cfg;
    }

    private final ApplicationManager manager = mock(ApplicationManager.class);
    /**
     * An anonymous subclass is enough: the trigger is only passed along and compared by identity.
     */
    private final ApplicationTrigger trigger = new ApplicationTrigger(Locale.US) { };
    private ApplicationBridge bridge;
    private GreetingApp app;

    @BeforeEach
    void installHost()
    {
        bridge = ApplicationManager.setManager(manager);
        app = new GreetingApp();
        // The app's name, "greeting", comes from this configuration.
        bridge.setCfg(app, cfg("greeting"));
    }

    @AfterEach
    void removeHost()
    {
        Application.setManager2Null();
    }

    @Test
    void invokesTheNamedApplicationWithATrigger() throws Exception
    {
        ApplicationTask task = mock(ApplicationTask.class);
        when(manager.getApplication("greeting")).thenReturn(app);
        // The one-argument invoke reaches the manager as timeout 0 and not synchronous.
        when(manager.invoke(app, trigger, 0L, false)).thenReturn(task);

        assertSame(task, Application.getApplication("greeting").invoke(trigger));
        // the host builds the task's workflow through the bridge
        assertSame(app.workflow, bridge.createTask(app, trigger));
        assertSame(app.defaultWorkflow, bridge.createDefaultTask(app, trigger));
    }

    @Test
    void invokeFormsPassTheirTimeoutAndSynchronousFlag() throws Exception
    {
        // Passing a flag keeps the timeout at 0 and forwards the flag as given.
        app.invoke(trigger, true);
        verify(manager).invoke(app, trigger, 0L, true);
        // Passing a timeout forwards it and leaves the flag false.
        app.invoke(trigger, 250L);
        verify(manager).invoke(app, trigger, 250L, false);
        // invokeDefault is not synchronous unless asked.
        app.invokeDefault(trigger);
        verify(manager).invokeDefault(app, trigger, false);
        // The system default needs no application, only the trigger.
        Application.invokeSystemDefault(trigger);
        verify(manager).invokeSystemDefault(trigger, false);
    }

    @Test
    void lookupNeedsANameAndAnInstalledManager() throws Exception
    {
        // A null name is refused before the manager is touched.
        assertThrows(NullPointerException.class, () -> Application.getApplication((String) null));
        verifyNoInteractions(manager);
        // While a manager is installed, installing another is refused.
        assertThrows(SecurityException.class, () -> ApplicationManager.setManager(mock(ApplicationManager.class)));

        Application.setManager2Null();
        // With no manager installed, lookup fails with IllegalStateException instead of returning
        // null.
        assertThrows(IllegalStateException.class, () -> Application.getApplication("greeting"));
    }

    @Test
    void applicationsAreIdentifiedByNameAndFallBackOnTheManagerTimeout()
    {
        GreetingApp same = new GreetingApp();
        bridge.setCfg(same, cfg("greeting"));
        GreetingApp other = new GreetingApp();
        bridge.setCfg(other, cfg("other"));
        // Equality and hash code follow the configured name, so two separate instances named
        // "greeting" are equal and "other" is not.
        assertEquals(app, same);
        assertEquals(app.hashCode(), same.hashCode());
        assertNotEquals(app, other);

        when(manager.getDefaultContactTimeout()).thenReturn(5000L);
        // The contact timeout falls back to the manager's default, also when no application is
        // given.
        assertEquals(5000L, bridge.getContactTimeout(app));
        assertEquals(5000L, bridge.getContactTimeout(null));
    }

    @Test
    void applicationEventsReachTheirListenersAndUnloadDropsThem()
    {
        ApplicationListener listener = mock(ApplicationListener.class);
        EventListenerMap listeners = mock(EventListenerMap.class);
        app.addApplicationListener(listener);
        // Registration goes to the manager, keyed by ApplicationEvent.class and the application.
        verify(manager).addApplicationListener(listener, ApplicationEvent.class, app);

        ApplicationEvent loaded = new ApplicationEvent(app, ApplicationEvent.APP_LOADED);
        loaded.dispatchEvent(listener, listeners);
        loaded.dispatchDone(listeners);
        verify(listener).appLoaded(loaded);
        // Loading does not end the application, so its listeners are kept.
        verify(listeners, never()).removeAll(app);

        ApplicationCfg original = cfg("greeting");
        // A reload event is built from the configuration it replaces, which getOriginalCfg
        // returns.
        ApplicationEvent reloaded = new ApplicationEvent(app, original);
        reloaded.dispatchEvent(listener, listeners);
        verify(listener).appReloaded(reloaded);
        assertSame(original, reloaded.getOriginalCfg());

        ApplicationEvent unloaded = new ApplicationEvent(app, ApplicationEvent.APP_UNLOADED);
        unloaded.dispatchEvent(listener, listeners);
        unloaded.dispatchDone(listeners);
        verify(listener).appUnloaded(unloaded);
        // Unloading ends the application, so dispatchDone drops all its listeners.
        verify(listeners).removeAll(app);

        // other listeners are left to the base dispatch
        EventListener stranger = mock(EventListener.class);
        unloaded.dispatchEvent(stranger, listeners);
        verifyNoInteractions(stranger);

        // APP_RELOADED can only be built with an original configuration; ids past APP_LAST and a
        // null configuration are refused.
        assertThrows(IllegalArgumentException.class, () -> new ApplicationEvent(app, ApplicationEvent.APP_RELOADED));
        assertThrows(IllegalArgumentException.class, () -> new ApplicationEvent(app, ApplicationEvent.APP_LAST + 1));
        assertThrows(IllegalArgumentException.class, () -> new ApplicationEvent(app, (ApplicationCfg) null));
    }

    @Test
    void aContextPrefersItsNewestOverrideThenItsOwnLocales()
    {
        // Nulls and repeats are dropped while the first-seen order is kept: FRENCH, null, FRENCH,
        // US becomes FRENCH, US.
        ApplicationContext context = new SimpleApplicationContext(new Locale[] { Locale.FRENCH, null, Locale.FRENCH, Locale.US });
        assertArrayEquals(new Locale[] { Locale.FRENCH, Locale.US }, context.getLocales());
        // Overrides stack, newest first, in front of the context's own locales.
        context.addOverride(Locale.GERMAN);
        context.addOverride(Locale.ITALIAN);
        assertEquals(Locale.ITALIAN, context.getLocale());
        assertArrayEquals(new Locale[] { Locale.ITALIAN, Locale.GERMAN, Locale.FRENCH, Locale.US }, context.getLocales());
        // Three removals after two overrides: the extra one does not throw and leaves the own
        // locales, so FRENCH is first again.
        context.removeOverride();
        context.removeOverride();
        context.removeOverride();
        assertEquals(Locale.FRENCH, context.getLocale());
        // A context with no locales falls back to the JVM default.
        assertEquals(Locale.getDefault(), new SimpleApplicationContext((Locale[]) null).getLocale());
    }
}
