/*
 * Checks that a host installs its Services once through a static slot, that callers then reach the
 * host's WebServices through that slot to add and remove valves by path, and that a Services
 * subclass overriding nothing turns each service request down.
 */
package com.cisco.services;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.apache.catalina.Valve;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServicesTest
{
    /** The host's services: only web services are offered. */
    static final class HostServices extends Services
    {
        /**
         * Created together with the host, so the test can set up answers on the very object that
         * getWebServices hands back through the static slot.
         */
        final WebServices web = mock(WebServices.class);

        public WebServices getWebServices()
        {
            return web;
        }
    }

    @AfterEach
    void clear()
    {
        // Resets the static slot after every test, including one that fails early, so the next
        // test's setServices is not refused as a second install.
        Services.setServices2Null();
    }

    @Test
    void hostHandsInWebServicesForValvesByPath()
    {
        HostServices host = new HostServices();
        Services.setServices(host);
        Valve valve = mock(Valve.class);
        when(host.web.addFirst("/hr", valve)).thenReturn(true);
        when(host.web.remove("/hr", valve)).thenReturn(true);

        WebServices web = Services.getServices().getWebServices();
        assertTrue(web.addFirst("/hr", valve));
        assertTrue(web.remove("/hr", valve));

        // Installing again while a host is set throws SecurityException; once the slot is cleared,
        // getServices throws IllegalStateException instead of returning null.
        assertThrows(SecurityException.class, () -> Services.setServices(host));
        Services.setServices2Null();
        assertThrows(IllegalStateException.class, Services::getServices);
    }

    @Test
    void servicesTheHostDoesNotOfferAreUnsupported()
    {
        // The anonymous subclass overrides nothing, so each service getter throws
        // ServiceUnsupportedException while getDefaultUser answers null.
        Services.setServices(new Services() {});
        Services services = Services.getServices();
        assertThrows(ServiceUnsupportedException.class, services::getWebServices);
        assertThrows(ServiceUnsupportedException.class, services::getRegistry);
        assertThrows(ServiceUnsupportedException.class, services::getRoot);
        assertNull(services.getDefaultUser());
    }
}
