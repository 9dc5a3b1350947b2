package com.cisco.doc;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.app.SimpleApplicationContext;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The host's part for document tests: a Mockito fake of the DocumentManager installed through
 * DocumentManager.setManager (clear() uninstalls it). Its time zone is the one given, its fresh
 * contexts are in US English, and it makes the name documents below.
 */
public final class DocHost {

    private DocHost() {
    }

    public static DocumentManager install(TimeZone zone) {
        DocumentManager m = mock(DocumentManager.class);
        DocumentManager.setManager(m);
        when(m.getTimeZone()).thenReturn(zone);
        when(m.createContext()).thenAnswer(a -> new SimpleApplicationContext(Locale.US));
        when(m.supportsNameDocument(any())).thenReturn(true);
        when(m.createUserDocument(any(), any(), any())).thenAnswer(a ->
            new HostUserDocument(a.getArgument(0), a.getArgument(1), a.getArgument(2), m));
        when(m.createSystemDocument(any(), any(), any())).thenAnswer(a ->
            new HostSystemDocument(a.getArgument(0), a.getArgument(1), a.getArgument(2), m));
        return m;
    }

    public static void clear() {
        AbstractDocument.setManager2Null();
    }

    /** The host's user document. */
    static final class HostUserDocument extends UserDocument {
        HostUserDocument(String name, String mime, Locale locale, DocumentManager m) {
            super(name, mime, locale, m);
        }
    }

    /** The host's system document. */
    static final class HostSystemDocument extends SystemDocument {
        HostSystemDocument(String name, String mime, Locale locale, DocumentManager m) {
            super(name, mime, locale, m);
        }
    }
}
