/*
 * Checks that constructing a Subsystem defines its stub with the host's SubsystemManager, and that
 * the subsystem's state, config, container and listeners then go through that stub. The manager is
 * installed before each test and cleared after it, because a second install is refused.
 */
package com.cisco.subsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfapi.subsystem.WFSubsystemListener;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SubsystemTest
{
    /** A subsystem as a container loads one: public no-argument constructor. */
    public static class SampleSubsystem extends Subsystem
    {
        /**
         * Keeps what getContainer returned during init, so the test can see that it came from the
         * stub's config.
         */
        WFSubsystemContainer container;

        public void init(WFSubsystemConfig config)
        {
            setState(State.INITIALIZING);
            // Read between the two state changes; the test expects the value of
            // stub.getConfig().getContainer().
            container = getContainer();
            setState(State.IN_SERVICE);
        }

        public void destroy()
        {
            setState(State.SHUTDOWN);
        }

        public String getInfo()
        {
            return "sample";
        }
    }

    private final SubsystemManager host = mock(SubsystemManager.class);
    private final SubsystemStub stub = mock(SubsystemStub.class);

    @BeforeEach
    void install()
    {
        when(host.defineStub(any())).thenReturn(stub);
        SubsystemManager.setManager(host);
    }

    @AfterEach
    void clear()
    {
        Subsystem.setManager2Null();
    }

    @Test
    void containerRunsSubsystemThroughItsStub() throws Exception
    {
        // Built by reflection, as a container would build it; the constructor alone already calls
        // defineStub.
        SampleSubsystem s = SampleSubsystem.class.getConstructor().newInstance();
        verify(host).defineStub(s);
        WFSubsystemConfig config = mock(WFSubsystemConfig.class);
        WFSubsystemContainer container = mock(WFSubsystemContainer.class);
        when(stub.getConfig()).thenReturn(config);
        when(config.getContainer()).thenReturn(container);

        s.init(config);
        assertSame(container, s.container);
        verify(stub).setState(Subsystem.State.IN_SERVICE);
        when(stub.getState()).thenReturn(Subsystem.State.IN_SERVICE);
        // Worked example: the IN_SERVICE state prints as IN SERVICE, with a space, next to the
        // info and class name.
        assertEquals("Subsystem[info=sample,class=" + SampleSubsystem.class.getName() + ",state=IN SERVICE]",
                     s.toString());

        WFSubsystemListener l = mock(WFSubsystemListener.class);
        when(stub.removeSubsystemListener(l)).thenReturn(true);
        s.addSubsystemListener(l);
        verify(stub).addSubsystemListener(l);
        assertTrue(s.removeSubsystemListener(l));

        // getSubsystems hands back the manager's iterator.
        when(host.getSubsystems()).thenReturn(List.of(s).iterator());
        assertSame(s, Subsystem.getSubsystems().next());
        Subsystem.addAllSubsystemListener(l);
        verify(host).addSubsystemListener(l);
    }

    @Test
    void oneSubsystemManagerAtATime()
    {
        assertThrows(SecurityException.class, () -> SubsystemManager.setManager(mock(SubsystemManager.class)));
        Subsystem.setManager2Null();
        // With no manager, even constructing a subsystem throws IllegalStateException, as does
        // getSubsystems.
        assertThrows(IllegalStateException.class, SampleSubsystem::new);
        assertThrows(IllegalStateException.class, Subsystem::getSubsystems);
    }
}
