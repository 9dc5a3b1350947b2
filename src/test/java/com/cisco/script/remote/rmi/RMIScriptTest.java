/*
 * Starts a real RMI registry on a free loopback port and binds a script wrapper around a local
 * file script. A client looks it up through a second registry handle and checks that reads,
 * subflow lookups, saves, failures and manager refreshes cross the wire. startServer installs
 * mocked log and script managers by reflection before anything is exported. stopServer clears both
 * managers and unexports every recorded wrapper and the registry, so no exported object or port
 * survives into the next test. HostWrapper records the wrappers created for subflows as well,
 * which is how teardown finds them.
 */
package com.cisco.script.remote.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.cisco.log.LogManager;
import com.cisco.net.Loopback;
import com.cisco.script.FileScript;
import com.cisco.script.RemoteScript;
import com.cisco.script.Script;
import com.cisco.script.ScriptManager;
import com.cisco.script.ScriptNotFoundException;
import com.cisco.script.remote.RemoteScriptWrapper;
import com.cisco.user.User;
import com.cisco.wfapi.WFWorkflow;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;

/**
 * Remote scripts served over RMI. The host side exports script wrappers and a script manager
 * on this machine's loopback address, in a registry the test starts; the client side reaches them
 * through the registry with the generated stub.
 */
class RMIScriptTest
{
    /** The host's wrapper; it keeps the child wrappers it exports so the test can unexport them. */
    static final class HostWrapper extends RMIScriptWrapperImpl
    {
        /**
         * List shared with the test; it holds this wrapper first, then each child wrapper in
         * creation order.
         */
        final List<RemoteScriptWrapper> children;

        HostWrapper(Script local, List<RemoteScriptWrapper> exported) throws RemoteException
        {
            // Port 0 lets RMI pick the port; Loopback serves as both the client and the server
            // socket factory.
            super(local, 0, LOOPBACK, LOOPBACK);
            children = exported;
            exported.add(this);
        }

        /**
         * Records every wrapper the superclass creates for a subflow or template, so it can be
         * unexported later.
         */
        protected RemoteScriptWrapper wrap(Script s, int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf)
            throws RemoteException
        {
            RemoteScriptWrapper w = super.wrap(s, port, csf, ssf);
            children.add(w);
            return w;
        }
    }

    /** The host's script manager, told by remote editors to refresh scripts. */
    static final class HostManager extends RMIScriptManagerImpl
    {
        /**
         * Paths in call order, with "*" marking a refreshAllScripts call.
         */
        final List<String> refreshed = new ArrayList<>();

        HostManager() throws RemoteException
        {
            super(0, LOOPBACK, LOOPBACK);
        }

        public void refreshScript(String filePath)
        {
            refreshed.add(filePath);
        }

        public void refreshAllScripts()
        {
            refreshed.add("*");
        }
    }

    /** A workflow as an editor sends it. */
    static final class Flow implements WFWorkflow
    {
        /**
         * Travels with the workflow so the test can check which flow reached the host.
         */
        final String name;

        Flow(String name)
        {
            this.name = name;
        }
    }

    /**
     * One factory instance shared by the registry, the exported objects and the client lookup.
     */
    static final Loopback LOOPBACK = new Loopback();

    static Object call(Class<?> clazz, String name, Class<?> type, Object arg) throws Exception
    {
        Method m = type == null ? clazz.getDeclaredMethod(name) : clazz.getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m.invoke(null, type == null ? new Object[0] : new Object[] { arg });
    }

    @TempDir
    Path dir;

    private final ScriptManager scripts = mock(ScriptManager.class);
    private final List<RemoteScriptWrapper> exported = new ArrayList<>();
    private Registry registry;
    private Registry client;
    private File main;

    @BeforeEach
    void startServer() throws Exception
    {
        LogManager logs = mock(LogManager.class);
        // The facility name shows up in the display name, as the "[SCRIPTS:" prefix.
        when(logs.getDefaultFacility()).thenReturn("SCRIPTS");
        call(Class.forName("com.cisco.log.Log"), "setManager", LogManager.class, logs);
        // setManager is not reachable from this package, so it is called by reflection.
        call(ScriptManager.class, "setManager", ScriptManager.class, scripts);

        main = Files.writeString(dir.resolve("main.aef"), "main flow").toFile();
        Files.writeString(dir.resolve("sub.aef"), "sub flow");
        int port;
        // Borrows a free port and closes the socket before createRegistry, so the registry can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        registry = LocateRegistry.createRegistry(port, LOOPBACK, LOOPBACK);
        registry.bind("flows/main", new HostWrapper(new FileScript(main), exported));
        // The client reaches the same registry through the loopback client factory.
        client = LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), port, LOOPBACK);
    }

    @AfterEach
    void stopServer() throws Exception
    {
        call(Script.class, "setManager2Null", null, null);
        call(Class.forName("com.cisco.log.Log"), "setManager2Null", null, null);
        // The list holds the interface type, so each entry is cast back to the exported
        // implementation.
        for (RemoteScriptWrapper w : exported)
            unexport((RMIScriptWrapperImpl) w);
        unexport(registry);
    }

    static void unexport(java.rmi.Remote r)
    {
        try {
            // Force is true, so the object is unexported even with calls in progress;
            // NoSuchObjectException is ignored because a test may already have unexported it.
            UnicastRemoteObject.unexportObject(r, true);
        } catch (java.rmi.NoSuchObjectException alreadyGone) {
        }
    }

    @Test
    void anEditorReadsARemoteScriptAndItsSubflowThroughTheStub() throws Exception
    {
        RMIScriptWrapper remote = (RMIScriptWrapper) client.lookup("flows/main");
        // The lookup returns the generated stub, not the implementation.
        assertInstanceOf(RMIScriptWrapperImpl_Stub.class, remote);

        assertEquals(new FileScript(main), remote.getScript());
        assertEquals("main flow", new String(remote.getBytes(), "UTF-8"));
        // The subflow is resolved on the host, beside main.aef.
        RemoteScript sub = (RemoteScript) remote.get("sub.aef");

        assertEquals(new FileScript(dir.resolve("sub.aef").toFile()), sub.getScript());
        assertEquals("sub flow", new String(sub.getBytes(), "UTF-8"));
        assertTrue(sub.getDisplayName().startsWith("[SCRIPTS:"), sub.getDisplayName());
        assertTrue(sub.getDisplayName().endsWith("]" + dir.resolve("sub.aef").toFile().getAbsolutePath()));
        // the subflow is served by its own wrapper, exported like its parent
        assertEquals(2, exported.size());
    }

    @Test
    void templatesSavesAndFailuresCrossTheWire() throws Exception
    {
        RMIScriptWrapper remote = (RMIScriptWrapper) client.lookup("flows/main");

        FileScript template = new FileScript(dir.resolve("sub.aef").toFile());
        // Given a script, the wrapper serves that script; the result equals the one looked up by
        // the same file name.
        RemoteScript byTemplate = (RemoteScript) remote.get(template);
        assertEquals(template, byTemplate.getScript());
        assertEquals(byTemplate, remote.get("sub.aef"));

        // A null user is accepted, and the host's manager receives a FileScript equal to main
        // together with the deserialized flow.
        remote.save(new Flow("edited"), null);
        ArgumentCaptor<WFWorkflow> saved = ArgumentCaptor.forClass(WFWorkflow.class);
        verify(scripts).save(eq(new FileScript(main)), saved.capture());
        assertEquals("edited", ((Flow) saved.getValue()).name);

        // a script missing on the server is reported as such
        RemoteScript missing = (RemoteScript) remote.get("none.aef");
        assertThrows(ScriptNotFoundException.class, missing::getBytes);
        // as is a wrapper the server no longer exports
        RemoteScript sub = (RemoteScript) remote.get("sub.aef");
        // The last entry is the wrapper just created for sub.aef; once it is unexported, reading
        // fails as ScriptNotFoundException.
        UnicastRemoteObject.unexportObject((RMIScriptWrapperImpl) exported.get(exported.size() - 1), true);
        assertThrows(ScriptNotFoundException.class, sub::getBytes);

        // a remote save needs an authenticated user before anything is sent
        User anonymous = mock(User.class);
        // An unauthenticated mock user is refused with SecurityException.
        assertThrows(SecurityException.class, () -> byTemplate.save(new Flow("x"), anonymous));
        // The default count of one shows that the refused save never reached the manager.
        verify(scripts).save(any(FileScript.class), any());
        // Wrapping the stub directly is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new RemoteScript(remote));
    }

    @Test
    void editorsAskTheHostManagerToRefreshScripts() throws Exception
    {
        // Exported on construction; it is not in the exported list, so the finally block unexports
        // it.
        HostManager host = new HostManager();
        try {
            registry.bind(RMIScriptManager.SERVICE_NAME, host);
            RMIScriptManager manager = (RMIScriptManager) client.lookup(RMIScriptManager.SERVICE_NAME);
            manager.refreshScript("flows/main.aef");
            manager.refreshAllScripts();
            // Both calls arrive at the host in order.
            assertEquals(List.of("flows/main.aef", "*"), host.refreshed);
        } finally {
            unexport(host);
        }
    }
}
