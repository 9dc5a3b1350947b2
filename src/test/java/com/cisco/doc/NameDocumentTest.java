/*
 * Checks that name documents are made from crtp URLs and resolved through a host DocumentManager,
 * which DocHost installs before each test and removes after it. Each test builds a connection
 * whose URL handler refuses to open anything and whose connect does nothing, sets its
 * accept-language and request context, and hands it to NameDocument.create. The mocked host's
 * resolve answer records every locale list it receives and returns text that names the document,
 * so the tests can check locale order and that the caller's context is restored. Serialization
 * tests round-trip documents through object streams and change what the host's
 * supportsNameDocument answers.
 */
package com.cisco.doc;

import static com.cisco.doc.LocalizableDocumentTest.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.app.ApplicationContext;
import com.cisco.app.SimpleApplicationContext;
import com.cisco.doc.util.TextDocumentImpl;
import com.cisco.net.CrtpURLConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Name documents (User/System/NameDocument) made and resolved by a host DocumentManager.
 */
class NameDocumentTest {

    /**
     * The installed manager is a mock; stubbing its resolve and supportsNameDocument decides what
     * the documents made in a test see.
     */
    private DocumentManager host;

    @BeforeEach
    void install() {
        // Installed before each test so that every document created in the test finds a host.
        host = DocHost.install(TimeZone.getTimeZone("UTC"));
    }

    @AfterEach
    void clear() {
        DocHost.clear();
    }

    /** The host's crtp connection for a URL, with an accept-language and a request context. */
    private static CrtpURLConnection connection(String spec, String languages, ApplicationContext context)
            throws MalformedURLException {
        // Without a handler the URL constructor rejects the unknown crtp scheme with
        // MalformedURLException; this handler only makes the URL constructible and throws if
        // anything tries to open it.
        URL url = new URL(null, spec, new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                throw new UnsupportedOperationException();
            }
        });
        // connect does nothing and getNameObject returns null, so the connection carries only its
        // URL, request properties and request context.
        CrtpURLConnection conn = new CrtpURLConnection(url) {
            public Object getNameObject() {
                return null;
            }

            public void connect() {
            }
        };
        // A null list leaves the header unset, which is why the system document in
        // repositoryChoosesTheKindOfDocument has a null locale.
        if (languages != null) {
            conn.setRequestProperty("accept-language", languages);
        }
        conn.setRequestContext(context);
        return conn;
    }

    /**
     * Writing and reading the object back makes the document classes' own deserialization run,
     * which is where the host's supportsNameDocument answer takes effect.
     */
    private static Object roundTrip(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }

    // A crtp URL names a user document; the host resolves it in the connection's context with
    // the accepted languages first, and they are gone again afterwards.
    @Test
    void crtpURLNamesAUserDocumentResolvedByTheHost() throws Exception {
        // Collects the locales of every resolve call in order, so both the accepted languages and
        // the context's own locale can be checked.
        List<Locale> seen = new ArrayList<>();
        when(host.resolve(any(NameDocument.class), any(ApplicationContext.class))).thenAnswer(a -> {
            seen.addAll(Arrays.asList(((ApplicationContext) a.getArgument(1)).getLocales()));
            // The name passed to the host is the path after the repository, "/hours.txt" for this
            // URL.
            return new TextDocumentImpl("open " + ((NameDocument) a.getArgument(0)).getName());
        });
        SimpleApplicationContext context = new SimpleApplicationContext(Locale.US);

        NameDocument doc = NameDocument.create(
            connection("crtp://Documents/hours.txt", "fr-CA, en;q=0.5", context));
        assertTrue(doc instanceof UserDocument);
        assertEquals("text/plain", doc.getContentType());
        assertEquals("open /hours.txt", text(doc));
        // "fr-CA, en;q=0.5" becomes CANADA_FRENCH then ENGLISH, ahead of the context's own US,
        // which appears last.
        assertEquals(Arrays.asList(Locale.CANADA_FRENCH, Locale.ENGLISH), seen.subList(0, 2));
        assertEquals(Locale.US, seen.get(seen.size() - 1));
        // After resolution the context holds only US again, so the accepted languages were added
        // just for the call.
        assertArrayEquals(new Locale[] { Locale.US }, context.getLocales());
    }

    // SDocuments name system documents; any other repository is refused.
    @Test
    void repositoryChoosesTheKindOfDocument() throws Exception {
        NameDocument doc = NameDocument.create(connection("crtp://SDocuments/menu.xml", null, null));
        assertTrue(doc instanceof SystemDocument);
        assertEquals("application/xml", doc.getContentType());
        assertEquals(null, doc.getLocale());
        // Only the Documents and SDocuments repositories are accepted; Prompts fails when the URL
        // is parsed into a document.
        assertThrows(MalformedURLException.class,
            () -> NameDocument.create(connection("crtp://Prompts/x.wav", null, null)));
    }

    // Only the installed host makes name documents, and only one host is installed at a time.
    @Test
    void onlyTheInstalledHostMakesNameDocuments() {
        // A second manager that is never installed; the installed one is the mock from DocHost.
        DocumentManager other = mock(DocumentManager.class);
        assertThrows(IllegalStateException.class,
            () -> new DocHost.HostUserDocument("x", null, null, other));
        // A second manager cannot replace the one already installed.
        assertThrows(SecurityException.class, () -> DocumentManager.setManager(other));
        DocHost.clear();
        // Once the host is cleared, neither a user document nor a context can be made.
        assertThrows(IllegalStateException.class, () -> UserDocument.create("x"));
        assertThrows(IllegalStateException.class, AbstractDocument::createContext);
    }

    // A name document comes back from serialization equal, locales included, when the host still
    // supports its class; otherwise reading fails. User and system documents are never equal.
    @Test
    void serializationAsksTheHost() throws Exception {
        NameDocument doc = NameDocument.create(
            connection("crtp://Documents/hours.txt", "fr-CA, en;q=0.5", null));
        assertEquals(doc, roundTrip(doc));
        // The same URL with fewer accepted languages gives an unequal document, so the locale list
        // counts in equality.
        assertNotEquals(doc, NameDocument.create(connection("crtp://Documents/hours.txt", "fr-CA", null)));
        assertNotEquals(UserDocument.create("a", Locale.US), SystemDocument.create("a", Locale.US));

        // The same bytes that read back equal before now fail, because the host no longer supports
        // the class.
        when(host.supportsNameDocument(any())).thenReturn(false);
        assertThrows(IOException.class, () -> roundTrip(doc));
    }
}
