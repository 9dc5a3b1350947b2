/*
 * Calls the remote application manager through a real RMI stub. Engine is the server side: it
 * records each remote call and runs the named application through Application.getApplication with
 * a RemoteApplicationTrigger built from the calling host. Before each test, a mocked
 * ApplicationManager is installed through Host, and the engine is bound in a registry on loopback
 * that the client looks up to get the stub. Afterwards both are unexported and the manager is
 * cleared, so the next test can install its own. The tests check that parameters, timeouts and
 * failures cross the wire intact and that each remote method reaches its own implementation.
 */
package com.cisco.app.remote.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.remote.RemoteApplicationManager;
import com.cisco.app.remote.RemoteApplicationTrigger;
import com.cisco.net.Loopback;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

/**
 * The remote application manager called through its RMI stub over a registry on loopback.
 */
class RMIApplicationManagerTest
{
    /** The engine side: runs the named application with a remote trigger carrying the parameters. */
    static final class Engine extends RMIApplicationManagerImpl
    {
        /**
         * Calls are recorded in arrival order, so one test can check the routing of every remote
         * method.
         */
        final List<String> calls = new ArrayList<>();

        Engine() throws RemoteException
        {
            // Port 0 lets RMI pick a free port; the Loopback factories keep traffic on the local
            // host.
            super(0, new Loopback(), new Loopback());
        }

        /**
         * RemoteServer.getClientHost only works on a thread serving a remote call; otherwise its
         * ServerNotActiveException is rethrown unchecked.
         */
        private static RemoteApplicationTrigger trigger(Map params)
        {
            try {
                return new RemoteApplicationTrigger(RemoteServer.getClientHost(), null, params);
            } catch (ServerNotActiveException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The shorter overloads all forward to the four-argument forms with timeout 0 and debug
         * false.
         */
        public void invoke(String name, Map params) throws InterruptedException, WFException
        {
            invoke(name, params, 0L, false);
        }

        public void invoke(String name, Map params, boolean debug) throws InterruptedException, WFException
        {
            invoke(name, params, 0L, debug);
        }

        public void invoke(String name, Map params, long timeoutMS) throws InterruptedException, WFException
        {
            invoke(name, params, timeoutMS, false);
        }

        public void invoke(String name, Map params, long timeoutMS, boolean debug) throws InterruptedException, WFException
        {
            calls.add("invoke " + name + " " + timeoutMS + " " + debug);
            // The debug flag is only recorded; the application is always invoked synchronously.
            Application.getApplication(name).invoke(trigger(params), timeoutMS, true);
        }

        public void invokeDefault(String name, Map params) throws InterruptedException, WFException
        {
            invokeDefault(name, params, false);
        }

        public void invokeDefault(String name, Map params, boolean debug) throws InterruptedException, WFException
        {
            calls.add("invokeDefault " + name + " " + debug);
            // Also always synchronous; debug is only recorded.
            Application.getApplication(name).invokeDefault(trigger(params), true);
        }

        public void reload(String name) throws WFException
        {
            calls.add("reload " + name);
            Application.getApplication(name).reload();
        }

        /**
         * The remaining methods only record the call, enough to show that each one is reached.
         */
        public void reloadAll()
        {
            calls.add("reloadAll");
        }

        public void reloadAll(String name)
        {
            calls.add("reloadAll " + name);
        }

        public void unload(String name)
        {
            calls.add("unload " + name);
        }
    }

    /** Reaches the protected setter the host uses to hand in its manager. */
    abstract static class Host extends ApplicationManager
    {
        /**
         * setManager is protected, so a subclass is needed to call it from this package.
         */
        static ApplicationBridge install(ApplicationManager manager)
        {
            return setManager(manager);
        }
    }

    private final ApplicationManager manager = mock(ApplicationManager.class);
    private final Application app = new Application() {
        protected WFTask createTask(ApplicationTrigger trigger)
        {
            return null;
        }

        protected WFTask createDefaultTask(ApplicationTrigger trigger)
        {
            return null;
        }
    };
    private Engine engine;
    private Registry registry;
    private RemoteApplicationManager remote;

    @BeforeEach
    void start() throws Exception
    {
        ApplicationCfg cfg = mock(ApplicationCfg.class);
        when(cfg.getName()).thenReturn("greeting");
        Host.install(manager).setCfg(app, cfg);
        when(manager.getApplication("greeting")).thenReturn(app);
        // Looking up "missing" fails, so failures can be followed back to the client.
        when(manager.getApplication("missing")).thenThrow(new ApplicationNotFoundException("missing"));
        engine = new Engine();
        // The registry also uses port 0 and loopback sockets, so tests do not clash over a fixed
        // port.
        registry = LocateRegistry.createRegistry(0, new Loopback(), new Loopback());
        // Binding through the registry's stub goes over RMI, as a separate client would.
        Registry client = (Registry) RemoteObject.toStub(registry);
        client.rebind("ApplicationManager", engine);
        // The lookup returns the engine's stub, not the engine itself.
        remote = (RemoteApplicationManager) client.lookup("ApplicationManager");
    }

    @AfterEach
    void stop() throws Exception
    {
        // Forced unexport frees the exported objects even if a call is still in progress.
        UnicastRemoteObject.unexportObject(engine, true);
        UnicastRemoteObject.unexportObject(registry, true);
        // setManager2Null is reached reflectively, with setAccessible, because it cannot be called
        // from this package.
        Method clear = Application.class.getDeclaredMethod("setManager2Null");
        clear.setAccessible(true);
        clear.invoke(null);
    }

    @Test
    void aClientInvokesAnApplicationWithParametersThroughTheStub() throws Exception
    {
        assertInstanceOf(RMIApplicationManagerImpl_Stub.class, remote);
        Map<String, Object> params = new HashMap<>();
        params.put("caller", "1000");

        remote.invoke("greeting", params, 2000L);

        ArgumentCaptor<ApplicationTrigger> trigger = ArgumentCaptor.forClass(ApplicationTrigger.class);
        // The timeout arrives unchanged, and Engine makes the call synchronous.
        verify(manager).invoke(eq(app), trigger.capture(), eq(2000L), eq(true));
        RemoteApplicationTrigger received = (RemoteApplicationTrigger) trigger.getValue();
        assertEquals("1000", received.get("caller"));
        assertFalse(received.containsKey("callee"));
        assertEquals("Remote Trigger", received.getType());
        // The call came over loopback, so that is the client host the trigger reports.
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), received.getClientHost());
        assertNull(received.getLocale());
    }

    @Test
    void everyRemoteMethodReachesItsOwnImplementation() throws Exception
    {
        // Null parameters are accepted by every invoke form.
        remote.invoke("greeting", null);
        remote.invoke("greeting", null, true);
        remote.invoke("greeting", null, 5L, true);
        remote.invokeDefault("greeting", null);
        remote.invokeDefault("greeting", null, true);
        remote.reload("greeting");
        remote.reloadAll();
        remote.reloadAll("greeting");
        remote.unload("greeting");
        assertEquals(List.of("invoke greeting 0 false", "invoke greeting 0 true", "invoke greeting 5 true",
                             "invokeDefault greeting false", "invokeDefault greeting true", "reload greeting",
                             "reloadAll", "reloadAll greeting", "unload greeting"), engine.calls);
        // Both invokeDefault forms reach the manager synchronously.
        verify(manager, times(2)).invokeDefault(eq(app), any(RemoteApplicationTrigger.class), eq(true));
        verify(manager).reload(app);
    }

    @Test
    void engineFailuresReachTheClientAsThemselves()
    {
        // The engine's exception reaches the client with its own type and message, not wrapped.
        ApplicationNotFoundException e = assertThrows(ApplicationNotFoundException.class,
                                                      () -> remote.invoke("missing", new HashMap<>()));
        assertEquals("missing", e.getMessage());
        assertThrows(ApplicationNotFoundException.class, () -> remote.reload("missing"));
        // A null name fails in Application.getApplication on the engine, and that
        // NullPointerException is what the client sees.
        assertThrows(NullPointerException.class, () -> remote.invokeDefault(null, null));
    }

    @Test
    void aRemoteTriggerKeepsItsOwnCopyOfTheParameters()
    {
        Map<String, Object> params = new HashMap<>();
        params.put("caller", "1000");
        RemoteApplicationTrigger trigger = new RemoteApplicationTrigger("client", null, params);
        // The trigger copied the map when it was built, so later changes to the caller's map do
        // not reach it.
        params.put("caller", "2000");
        assertEquals("1000", trigger.get("caller"));
        // The two-argument form has no parameters, so lookups give null.
        assertNull(new RemoteApplicationTrigger("client", null).get("caller"));
        // A null client host is refused.
        assertThrows(NullPointerException.class, () -> new RemoteApplicationTrigger(null, null));
    }
}
