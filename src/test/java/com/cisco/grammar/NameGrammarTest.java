/*
 * Tests how NameGrammar is built from crtp URLs and how named grammars resolve, fetch documents,
 * serialize and compare. crtp builds URLs with a local URLStreamHandler whose connections are
 * HostConnection. create sets the accept-language request property before NameGrammar.create reads
 * the host, path, index query and locales from the connection. A mock GrammarManager is installed
 * before each test and cleared after it. Stubbed answers capture ctx.getLocales() to show that the
 * grammar's locales are put ahead of the context's during each call.
 */
package com.cisco.grammar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.doc.Document;
import com.cisco.net.CrtpURLConnection;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Name grammars named by crtp URLs. */
class NameGrammarTest
{
    /** The host's crtp connection: its name object is the grammar the URL names. */
    static class HostConnection extends CrtpURLConnection
    {
        HostConnection(URL url)
        {
            super(url);
        }

        public void connect()
        {
            // Marks the connection as open without any network access.
            connected = true;
        }

        public Object getNameObject()
        {
            // getNameObject cannot throw the checked MalformedURLException, so a bad crtp URL
            // surfaces as an IllegalArgumentException that wraps it.
            try {
                return NameGrammar.create(this);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** The host's crtp handler, which the URL carries. */
    static URL crtp(String spec) throws MalformedURLException
    {
        // Supplying the handler lets java.net.URL accept the crtp scheme, which it would otherwise
        // reject as an unknown protocol, and makes openConnection return a HostConnection.
        return new URL(null, spec, new URLStreamHandler() {
            protected URLConnection openConnection(URL u)
            {
                return new HostConnection(u);
            }
        });
    }

    static NameGrammar create(String spec, String acceptLanguage) throws Exception
    {
        CrtpURLConnection conn = (CrtpURLConnection)crtp(spec).openConnection();
        // A null acceptLanguage leaves the property unset, so the grammar gets no locale.
        if (acceptLanguage != null) {
            conn.setRequestProperty("accept-language", acceptLanguage);
        }
        return NameGrammar.create(conn);
    }

    final GrammarManager manager = mock(GrammarManager.class);

    @BeforeEach
    void install()
    {
        GrammarManager.setManager(manager);
    }

    @AfterEach
    void clear()
    {
        Grammar.setManager2Null();
    }

    @Test
    void createFromCrtpUrl() throws Exception
    {
        // The host picks the kind of grammar, and "Grammars" gives a UserGrammar. The path becomes
        // the name and the first accept-language range, "fr-CA", the locale. "index=2,0" gives the
        // indexes 2 then 0, which toString appends to the last path segment as "main.grxml[2][0]".
        NameGrammar g = create("crtp://Grammars/menus/main.grxml?index=2,0", "fr-CA,en;q=0.5");
        assertInstanceOf(UserGrammar.class, g);
        assertEquals("/menus/main.grxml", g.getName());
        assertEquals(Locale.CANADA_FRENCH, g.getLocale());
        assertArrayEquals(new int[] {2, 0}, new GrammarBridge().getIndexes(g));
        assertEquals("main.grxml[2][0]", g.toString());

        // "SGrammars" gives a SystemGrammar. With no accept-language the locale is null, and with
        // no index query getIndex reports -1.
        NameGrammar s = create("crtp://SGrammars/yesno.gsl", null);
        assertInstanceOf(SystemGrammar.class, s);
        assertNull(s.getLocale());
        assertEquals(-1, s.getIndex());

        // Another host, an index of -2 or a non-numeric index each make the URL malformed.
        assertThrows(MalformedURLException.class, () -> create("crtp://Prompts/x.wav", null));
        assertThrows(MalformedURLException.class, () -> create("crtp://Grammars/x?index=-2", null));
        assertThrows(MalformedURLException.class, () -> create("crtp://Grammars/x?index=a", null));
        assertThrows(NullPointerException.class, () -> NameGrammar.create(null));
    }

    @Test
    void nameGrammarResolvesWithItsLocalesFirst() throws Exception
    {
        NameGrammar g = create("crtp://Grammars/menu.grxml", "de,it;q=0.5");
        SimpleGrammarContext ctx = new SimpleGrammarContext(Locale.US);
        GSLTextGrammar gsl = new GSLTextGrammar("s", "[x]");
        List<Locale[]> seen = new ArrayList<>();
        when(manager.resolve(same(g), eq(GSLGrammar.class), same(ctx))).thenAnswer(i -> {
            seen.add(ctx.getLocales());
            return gsl;
        });
        assertSame(gsl, g.resolve(GSLGrammar.class, ctx));
        // Both accept-language locales, German then Italian, come before the context's US during
        // the call.
        assertArrayEquals(new Locale[] {Locale.GERMAN, Locale.ITALIAN, Locale.US}, seen.get(0));
        assertEquals(Locale.US, ctx.getLocale());

        Document doc = mock(Document.class);
        // With a null context, getDocument falls back to the manager's default context, which here
        // is ctx.
        when(manager.getDefaultContext()).thenReturn(ctx);
        // The cast selects the String form of isNull for the third argument.
        when(manager.getDocumentFor(same(g), same(ctx), (String)isNull())).thenAnswer(i -> {
            seen.add(ctx.getLocales());
            return doc;
        });
        assertSame(doc, g.getDocument(null));
        // The document lookup also sees the grammar's German locale first.
        assertEquals(Locale.GERMAN, seen.get(1)[0]);
        assertEquals(Locale.US, ctx.getLocale());
        // Grammar.class is too general a target for getDocument as well.
        assertThrows(IllegalArgumentException.class, () -> g.getDocument(ctx, Grammar.class));

        // the manager's answer must be of the class asked for
        when(manager.resolve(same(g), eq(SRGSGrammar.class), any(GrammarContext.class))).thenReturn(gsl);
        assertThrows(UnsupportedGrammarException.class, () -> g.resolve(SRGSGrammar.class, ctx));
        // The locale override is popped despite the exception.
        assertEquals(Locale.US, ctx.getLocale());
    }

    @Test
    void srgsUrlGrammarFollowsCrtpUrlToTheNamedGrammar() throws Exception
    {
        // A crtp URL inside an SRGSURLGrammar names a system grammar.
        SRGSURLGrammar url = new SRGSURLGrammar("v", crtp("crtp://SGrammars/digits.grxml"));
        SimpleGrammarContext ctx = new SimpleGrammarContext(Locale.US);
        SRGSTextGrammar srgs = new SRGSTextGrammar("v", "<grammar/>");
        // eq compares with equals, so the lookup is keyed on a SystemGrammar named by the URL path
        // "/digits.grxml".
        when(manager.resolve(eq(new SystemGrammar("/digits.grxml")), eq(SRGSGrammar.class), same(ctx))).thenReturn(srgs);

        // The URL grammar resolves to the manager's answer for the named grammar, rather than to
        // itself as the http URL grammar does.
        assertSame(srgs, url.resolve(SRGSGrammar.class, ctx));
    }

    @Test
    void nameGrammarsSerializeAndCompare() throws Exception
    {
        NameGrammar g = new UserGrammar("menu", Locale.FRENCH);
        // The offset 1 keeps only "b", so getArgs(0) on the copy gives "b".
        g.setArgs(new Object[] {"a", "b"}, 1);
        // addIndex(3) makes 3 the index that getIndex reports.
        g.addIndex(3);
        NameGrammar copy = (NameGrammar)DigitGrammarTest.roundTrip(g);
        assertEquals(g, copy);
        assertEquals(g.hashCode(), copy.hashCode());
        assertEquals("b", copy.getArgs(0));
        assertEquals(3, copy.getIndex());
        // System grammars with the same name stay equal after a round trip.
        assertEquals(new SystemGrammar("x"), DigitGrammarTest.roundTrip(new SystemGrammar("x")));

        assertThrows(NullPointerException.class, () -> new UserGrammar(null));
        assertThrows(NullPointerException.class, () -> new SystemGrammar("x").setName(null));
        // setIndex refuses -2 and addIndex refuses -1, while -1 is what getIndex reports when a
        // grammar has no index.
        assertThrows(IllegalArgumentException.class, () -> g.setIndex(-2));
        assertThrows(IllegalArgumentException.class, () -> g.addIndex(-1));
        // No args were set, so index 0 is out of bounds.
        assertThrows(IndexOutOfBoundsException.class, () -> new SystemGrammar("x").getArgs(0));
    }
}
