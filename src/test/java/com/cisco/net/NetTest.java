/*
 * Tests CrtpURLConnection through a minimal subclass whose header 0 is a settable status line and
 * whose input stream can be made to fail. The response tests change the status between calls to
 * show which results the connection keeps and which it parses again. A last test checks
 * LocalInetAddress.getLocalHost against the JDK's own local address.
 */
package com.cisco.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;

import org.junit.jupiter.api.Test;

class NetTest
{
    /**
     * A crtp connection as a host protocol handler makes one: its status line is header 0.
     */
    static class Connection extends CrtpURLConnection
    {
        /**
         * Returned as header 0; tests change it between calls to see what the connection caches.
         */
        String status;
        /**
         * When set, getInputStream throws this exception instead of returning an empty stream.
         */
        IOException failure;

        Connection(String status) throws IOException
        {
            super(new URL("http://localhost/users/jdoe"));
            this.status = status;
        }

        public Object getNameObject()
        {
            return "jdoe";
        }

        public void connect()
        {
            // Sets the inherited connected flag, so the test can check what is refused after
            // connecting.
            connected = true;
        }

        public InputStream getInputStream() throws IOException
        {
            if (failure != null)
            {
                throw failure;
            }
            return new ByteArrayInputStream(new byte[0]);
        }

        public String getHeaderField(int n)
        {
            return n == 0 ? status : null;
        }
    }

    // net: a caller's request properties (e.g. the accept-language a name grammar reads) come
    // back from the connection.
    @Test
    void requestPropertiesAreKept() throws IOException
    {
        Connection c = new Connection(null);
        assertNull(c.getRequestProperty("accept-language"));
        c.setRequestProperty("accept-language", "fr-CA, en");
        assertEquals("fr-CA, en", c.getRequestProperty("accept-language"));
        c.connect();
        // Once connected, setRequestContext throws IllegalAccessError.
        assertThrows(IllegalAccessError.class, () -> c.setRequestContext(null));
    }

    // net: the CRTP status line gives the response code and message; other lines give -1.
    @Test
    void parsesTheStatusLine() throws IOException
    {
        Connection c = new Connection("CRTP/1.0 404 Not Found");
        // "CRTP/1.0 404 Not Found" parses to the code 404 and the message "Not Found".
        assertEquals(CrtpURLConnection.CRTP_NOT_FOUND, c.getResponseCode());
        assertEquals("Not Found", c.getResponseMessage());
        c.status = "CRTP/1.0 200 OK";
        // A parsed code is kept: changing the status line afterwards still returns 404.
        assertEquals(404, c.getResponseCode());

        Connection bare = new Connection("CRTP/1.1 204");
        // A status line without a message still gives the code, with a null message.
        assertEquals(204, bare.getResponseCode());
        assertNull(bare.getResponseMessage());

        Connection http = new Connection("HTTP/1.1 200 OK");
        // A non-CRTP line gives -1, and -1 is not kept: the next calls parse again, so a
        // non-numeric code gives -1 once more and then 500 is read.
        assertEquals(-1, http.getResponseCode());
        http.status = "CRTP/1.0 x00 Bad";
        assertEquals(-1, http.getResponseCode());
        http.status = "CRTP/1.0 500 Internal Error";
        assertEquals(500, http.getResponseCode());

        Connection failed = new Connection(null);
        failed.failure = new IOException("refused");
        // With no status line, the input stream's failure is rethrown as the same instance.
        assertSame(failed.failure, assertThrows(IOException.class, failed::getResponseCode));
        failed.status = "CRTP/1.0 503 Unavailable";
        // Once a status line exists, the code is read from it even though getInputStream would
        // still throw.
        assertEquals(503, failed.getResponseCode());
    }

    // net: the local address other hosts reach is not a loopback one when the machine has
    // another address.
    @Test
    void localHostPrefersANonLoopbackAddress() throws IOException
    {
        InetAddress local = LocalInetAddress.getLocalHost();
        InetAddress resolved = InetAddress.getLocalHost();
        // When the JDK resolves a non-loopback address, LocalInetAddress must return that same
        // address.
        if (!resolved.isLoopbackAddress())
        {
            assertEquals(resolved, local);
        }
        else if (!local.isLoopbackAddress())
        {
            // Otherwise, if LocalInetAddress found a non-loopback address, it must not be
            // link-local and its interface must be up; if both are loopback, nothing is asserted.
            assertFalse(local.isLinkLocalAddress());
            assertTrue(java.net.NetworkInterface.getByInetAddress(local).isUp());
        }
    }
}
