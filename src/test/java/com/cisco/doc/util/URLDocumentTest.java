package com.cisco.doc.util;

import static com.cisco.doc.util.PlainDocumentTest.readAll;
import static com.cisco.doc.util.PlainDocumentTest.roundTrip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cisco.app.SimpleApplicationContext;
import com.cisco.doc.DocHost;
import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * URL documents (URLDocumentImpl, URLExtendedDocument) with GET and POST parameters against
 * a server on loopback.
 */
class URLDocumentTest {

    private static final String MODIFIED = "Sun, 13 Sep 2020 12:26:40 GMT";
    private static final long MODIFIED_MS = 1_600_000_000_000L;

    private HttpServer server;
    private String base;
    /** What the server saw of each request: method, query, accept-language, body. */
    private final List<String> requests = new ArrayList<>();

    @BeforeEach
    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/doc", x -> {
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String seen = x.getRequestMethod() + " " + x.getRequestURI().getRawQuery() + " "
                + x.getRequestHeaders().getFirst("Accept-Language") + " " + body;
            synchronized (requests) {
                requests.add(seen);
            }
            byte[] reply = ("reply to " + seen).getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "text/plain");
            x.getResponseHeaders().set("Last-Modified", MODIFIED);
            x.sendResponseHeaders(200, reply.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(reply);
            }
        });
        server.start();
        base = "http://" + server.getAddress().getAddress().getHostAddress() + ":"
            + server.getAddress().getPort();
        DocHost.install(TimeZone.getTimeZone("UTC"));
    }

    @AfterEach
    void stop() {
        DocHost.clear();
        server.stop(0);
    }

    private static String text(Document doc) throws IOException {
        return new String(readAll(doc.getInputStream()), StandardCharsets.UTF_8);
    }

    // A GET document sends its query in the URL and the context's locales as accept-language
    // (a document's own locale comes first; it is added as an override at both resolution
    // levels, so it is listed twice); a POST document sends its query as the body. Type and date
    // come from the server.
    @Test
    void getAndPostParametersReachTheServer() throws Exception {
        SimpleApplicationContext context = new SimpleApplicationContext(new Locale[] { Locale.FRANCE, Locale.US });
        URLDocumentImpl get = new URLDocumentImpl(base + "/doc", "GET", "a=1&b=2");
        get.setContext(context);
        assertEquals("reply to GET a=1&b=2 fr-FR,en-US;q=0.5 ", text(get));
        assertEquals("text/plain", get.getContentType());
        assertEquals(MODIFIED_MS, get.getLastModified());
        assertEquals(base + "/doc?a=1&b=2", get.getURL());
        assertNull(get.getOutputDocument());

        URLDocumentImpl post = new URLDocumentImpl(base + "/doc", "POST", "a=1&b=2", Locale.GERMANY);
        post.setContext(context);
        assertEquals("reply to POST null de-DE,de-DE;q=0.75,fr-FR;q=0.5,en-US;q=0.25 a=1&b=2", text(post));
        assertEquals(base + "/doc", post.getURL());
        assertEquals("a=1&b=2", ((TextDocumentImpl) post.getOutputDocument()).getText());
        // the locale override is gone again
        assertEquals(2, context.getLocales().length);
    }

    // The extended document posts its output document as the body; without one it GETs. With no
    // context bound, the host makes one.
    @Test
    void extendedDocumentPostsItsOutputDocument() throws Exception {
        URLExtendedDocument post = new URLExtendedDocument(base + "/doc",
            new TextDocumentImpl("x=caf\u00e9", "UTF-8"), Locale.ITALY);
        assertEquals("reply to POST null it-IT,it-IT;q=0.667,en-US;q=0.333 x=caf\u00e9", text(post));

        URLExtendedDocument get = new URLExtendedDocument(base + "/doc?q=1");
        Document resolved = get.resolve();
        assertEquals(base + "/doc?q=1", ((URLDocument) resolved).getURL());
        assertEquals("text/plain", resolved.getContentType());
        assertEquals("reply to GET q=1 en-US ".length(), resolved.getContentLength());
        assertEquals(MODIFIED_MS, get.getLastModified());
        assertEquals("reply to GET q=1 en-US ", text(resolved));
    }

    // A document the server does not have cannot be read.
    @Test
    void missingDocument() {
        assertThrows(FileNotFoundException.class, new URLDocumentImpl(base + "/none")::getInputStream);
        assertThrows(FileNotFoundException.class, new URLExtendedDocument(base + "/none")::getInputStream);
    }

    // The method, locale and timeout survive serialization; the context does not.
    @Test
    void serializationKeepsMethodLocaleAndTimeout() throws Exception {
        URLDocumentImpl doc = new URLDocumentImpl(base + "/doc", "POST", "a=1", Locale.CANADA_FRENCH, 250);
        doc.setContext(new SimpleApplicationContext(Locale.US));
        URLDocumentImpl back = roundTrip(doc);
        assertEquals("POST", back.getMethod());
        assertEquals(Locale.CANADA_FRENCH, back.getLocale());
        assertEquals(250, back.getTimeout());
        assertEquals("reply to POST null fr-CA,fr-CA;q=0.667,en-US;q=0.333 a=1", text(back));

        URLExtendedDocument ext = roundTrip(new URLExtendedDocument(base + "/doc",
            new TextDocumentImpl("b=2", "UTF-8"), Locale.JAPAN, 300));
        assertEquals(Locale.JAPAN, ext.getLocale());
        assertEquals(300, ext.getTimeout());
        assertEquals("reply to POST null ja-JP,ja-JP;q=0.667,en-US;q=0.333 b=2", text(ext));
    }
}
