/*
 * Tests how GSL, SRGS, regex, locale, menu, compound and template grammars resolve. A Mockito mock
 * of GrammarManager is installed as the host manager before each test and removed after it. A
 * grammar asked for its own class returns itself. Other classes go first to the GrammarContext
 * hook and then to the manager, with the grammar's locale pushed onto the context for the call and
 * popped afterwards. The tests check this by capturing ctx.getLocale() inside the mock's answer.
 * JavaPattern lets regex grammars compile through the manager's compile call, and roundTrip from
 * DigitGrammarTest checks serialization.
 */
package com.cisco.grammar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** GSL, SRGS and regex grammars, contexts and container grammars, through the host's manager. */
class GrammarResolutionTest
{
    /** The host's compiled pattern, over java.util.regex. */
    static class JavaPattern extends RegexPattern
    {
        /**
         * Built by the manager's compile answer in install, one for each regex text handed in,
         * with the manager passed through to RegexPattern.
         */
        JavaPattern(String regex, GrammarManager manager)
        {
            super(regex, manager);
        }

        public int groupCount()
        {
            // Compiles the pattern again on each call and counts its groups against an empty
            // input; nothing is cached.
            return Pattern.compile(pattern()).matcher("").groupCount();
        }

        public RegexResult matches(String digits, GrammarContext context)
        {
            return matches(digits, false, context);
        }

        public RegexResult matches(String digits, boolean partial, GrammarContext context)
        {
            // Partial matching uses lookingAt, so only a prefix of the digits must match ("12x"
            // against "1[0-9]+"). Full matching uses matches, so the whole input must match.
            Matcher m = Pattern.compile(pattern()).matcher(digits);
            // Any match yields an empty anonymous RegexResult and a miss yields null, so callers
            // can only test for null. hitEnd below always answers false.
            return (partial ? m.lookingAt() : m.matches()) ? new RegexResult() {} : null;
        }

        public boolean hitEnd()
        {
            return false;
        }
    }

    /**
     * Each test gets a new mock, because JUnit makes a new instance of the class for every test,
     * so stubs never carry over.
     */
    final GrammarManager manager = mock(GrammarManager.class);
    /**
     * The bridge returned by setManager gives the tests access to manager-side calls such as
     * toSRGSInfo and getExpression.
     */
    GrammarBridge bridge;

    @BeforeEach
    void install() throws Exception
    {
        bridge = GrammarManager.setManager(manager);
        // Every regex compiled while this manager is installed gets a JavaPattern over the exact
        // text passed to compile.
        when(manager.compile(anyString())).thenAnswer(i -> new JavaPattern(i.getArgument(0), manager));
    }

    @AfterEach
    void clear()
    {
        // The manager is set through static calls, so without this reset it would leak into later
        // tests.
        Grammar.setManager2Null();
    }

    @Test
    void gslGrammarResolvesThroughContextThenManager() throws Exception
    {
        GSLTextGrammar gsl = new GSLTextGrammar("slot", "[yes no]", Locale.FRENCH);
        SRGSTextGrammar srgs = new SRGSTextGrammar("v", "<grammar/>");
        SimpleGrammarContext ctx = new SimpleGrammarContext(Locale.US);
        // A one-element array lets the lambda record a value, because captured locals must be
        // effectively final.
        Locale[] seen = new Locale[1];
        // The answer reads the context's locale at call time, which shows what the manager sees in
        // the middle of resolution.
        when(manager.resolve(any(Grammar.class), eq(SRGSGrammar.class), same(ctx))).thenAnswer(i -> {
            seen[0] = ctx.getLocale();
            return srgs;
        });

        // Asked for its own interface, the grammar returns the same object.
        assertSame(gsl, gsl.resolve(GSLGrammar.class, ctx));
        assertSame(srgs, gsl.resolve(SRGSGrammar.class, ctx));
        // the grammar's locale overrides the context during resolution only
        assertEquals(Locale.FRENCH, seen[0]);
        assertEquals(Locale.US, ctx.getLocale());

        // a context that answers first keeps the manager out
        GSLTextGrammar other = new GSLTextGrammar("s", "[x]");
        // This anonymous context overrides the resolve(Grammar, Class) hook so that it answers for
        // every grammar.
        GrammarContext answering = new SimpleGrammarContext() {
            public Grammar resolve(Grammar g, Class c)
            {
                return srgs;
            }
        };
        assertSame(srgs, other.resolve(SRGSGrammar.class, answering));
        // never() proves that the context's answer ended the lookup.
        verify(manager, never()).resolve(same(other), any(Class.class), any(GrammarContext.class));

        File file = new File("menu.gsl");
        // File grammars hand GSL conversion to the manager, while text grammars return their own
        // text.
        when(manager.toGSL(any(GSLFileGrammar.class))).thenReturn("[from file]");
        assertEquals("[from file]", new GSLFileGrammar("slot", file).toGSL());
        assertEquals("[yes no]", gsl.toGSL());
    }

    @Test
    void resolutionErrors() throws Exception
    {
        GSLTextGrammar gsl = new GSLTextGrammar("slot", "[yes]", Locale.FRENCH);
        SimpleGrammarContext ctx = new SimpleGrammarContext(Locale.US);
        // Stubbed to answer an SRGS request with a grammar of another class.
        when(manager.resolve(any(Grammar.class), eq(SRGSGrammar.class), same(ctx)))
            .thenReturn(new GSLTextGrammar("s", "[no]"));

        // the manager's answer must be of the class asked for
        assertThrows(UnsupportedGrammarException.class, () -> gsl.resolve(SRGSGrammar.class, ctx));
        // The context's own locale is back after the failure, so the override is popped even when
        // resolution throws.
        assertEquals(Locale.US, ctx.getLocale());
        // Grammar.class is too general a target and String.class is not a grammar, so both are
        // refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> gsl.resolve(Grammar.class, ctx));
        assertThrows(IllegalArgumentException.class, () -> gsl.resolve(String.class, ctx));

        // without a manager the grammar is unsupported
        Grammar.setManager2Null();
        // With no manager the call ends in UnsupportedGrammarException, not in a null result.
        assertThrows(UnsupportedGrammarException.class, () -> gsl.resolve(SRGSGrammar.class, ctx));
        assertEquals(Locale.US, ctx.getLocale());
    }

    @Test
    void srgsGrammarsConvertThroughManager() throws Exception
    {
        SimpleGrammarContext ctx = new SimpleGrammarContext(Locale.US);
        // toSRGS goes through the manager, which returns an SRGSInfo, and the caller receives only
        // its text.
        SRGSTextGrammar text = new SRGSTextGrammar("v", "$root = yes;", Locale.GERMAN);
        Locale[] seen = new Locale[1];
        when(manager.toSRGS(same(text), same(ctx))).thenAnswer(i -> {
            seen[0] = ctx.getLocale();
            return new SRGSTextGrammar.SRGSInfo("<srgs de/>", true);
        });
        assertEquals("<srgs de/>", text.toSRGS(ctx));
        assertEquals(Locale.GERMAN, seen[0]);
        assertEquals(Locale.US, ctx.getLocale());
        // The text grammar is already SRGS, so resolving it to its own class gives back the same
        // object.
        assertSame(text, text.resolve(SRGSTextGrammar.class, ctx));

        SRGSFileGrammar file = new SRGSFileGrammar("v", new File("g.grxml"));
        // A file grammar accepts a null context and passes it on unchanged.
        when(manager.toSRGS(same(file), isNull())).thenReturn("<srgs file/>");
        assertEquals("<srgs file/>", file.toSRGS(null));

        // The null part is dropped, so the compound holds two parts.
        SRGSCompoundGrammar compound = new SRGSCompoundGrammar("c", new SRGSGrammar[] {text, null, file}, Locale.ITALIAN);
        assertEquals(2, compound.size());
        // An SRGS compound takes only SRGS grammars, so a GSL grammar is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> compound.add((Recognizable)new GSLTextGrammar("s", "[x]")));
        // The answer returns the context locale's string form, so "it" shows that the compound's
        // Italian locale was in force.
        when(manager.toSRGS(same(compound), same(ctx))).thenAnswer(i -> ctx.getLocale().toString());
        assertEquals("it", compound.toSRGS(ctx));
        assertEquals(compound, DigitGrammarTest.roundTrip(compound));
    }

    @Test
    void srgsUrlGrammarCachesConversionsByLocales() throws Exception
    {
        // The URL uses the http scheme, so resolution does not follow it to a named grammar.
        SRGSURLGrammar g = new SRGSURLGrammar("v", new URL("http://127.0.0.1/g.grxml"));
        SRGSURLGrammar.SRGSInfo us = new SRGSURLGrammar.SRGSInfo("<us/>", 1L);
        SRGSURLGrammar.SRGSInfo fr = new SRGSURLGrammar.SRGSInfo("<fr/>", 2L);
        SimpleGrammarContext ctx = new SimpleGrammarContext(Locale.US);
        // With nothing cached, the manager is called with null info. It answers by the context's
        // current locale: us for US, fr for anything else.
        when(manager.toSRGS(same(g), isNull(), same(ctx))).thenAnswer(i -> ctx.getLocale() == Locale.US ? us : fr);
        // Once the us info is cached, the manager is called with it and returns it unchanged.
        when(manager.toSRGS(same(g), same(us), same(ctx))).thenReturn(us);

        assertEquals("<us/>", g.toSRGS(ctx));
        // the second call hands the cached answer back to the manager
        assertSame(us, bridge.toSRGSInfo(g, ctx));
        // The verify shows that the cached us entry, not null, was passed to the manager.
        verify(manager).toSRGS(same(g), same(us), same(ctx));
        // other locales make another entry
        ctx.setLocale(Locale.FRANCE);
        // FRANCE has no entry yet, so the null-info path runs again and yields fr.
        assertEquals("<fr/>", g.toSRGS(ctx));
        // a URL other than crtp resolves to the grammar itself
        assertSame(g, g.resolve(SRGSGrammar.class, ctx));
        assertEquals(g, DigitGrammarTest.roundTrip(g));
    }

    @Test
    void regexGrammarsCompileThroughManager() throws Exception
    {
        // The constructor compiles at once through manager.compile, so the stub must already be
        // installed.
        RegexTextGrammar g = new RegexTextGrammar("1[0-9]+", "slot");
        assertNotNull(g.matches("123", null));
        // "213" fails on its first character, and full matching needs the whole input to match.
        assertNull(g.matches("213", null));
        // Partial mode accepts "12x" because "12" is a matching prefix.
        assertNotNull(g.matches("12x", true, null));
        assertSame(g, g.resolve(RegexGrammar.class, null));
        // setText compiles again, and the new character class accepts a single '*' or '#'.
        g.setText("[*#]");
        assertEquals("[*#]", g.getText());
        assertNotNull(g.matches("#", null));

        // Serialization asks isValidClass about the pattern's class. When it answers true the copy
        // is equal; when it answers false the round trip fails with IOException.
        when(manager.isValidClass(JavaPattern.class)).thenReturn(true);
        assertEquals(g, DigitGrammarTest.roundTrip(g));
        when(manager.isValidClass(JavaPattern.class)).thenReturn(false);
        assertThrows(IOException.class, () -> DigitGrammarTest.roundTrip(g));

        Grammar.setManager2Null();
        // Without a manager the grammar cannot compile its text, so the constructor throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new RegexTextGrammar("1", "slot"));
    }

    @Test
    void ciscoRegexConvertsToJavaRegex() throws Exception
    {
        // Each token separated by whitespace becomes a (?:...) alternative, joined by '|', and
        // extra spaces are ignored. "ab+" ends in a quantifier, so ".*" is appended, giving
        // "(?:ab+.*)", while "cd" stays as it is.
        assertEquals("(?:ab+.*)|(?:cd)", CiscoRegexTextGrammar.ciscoToJava(" ab+   cd "));
        // Tokens already ending in ".*" or ".+", or in an escaped "\\+", are left alone, while
        // "c?" and "d*" gain ".*".
        assertEquals("(?:a.*)|(?:b\\+)|(?:c?.*)|(?:d*.*)|(?:e.+)", CiscoRegexTextGrammar.ciscoToJava("a.* b\\+ c? d* e.+"));
        // A string of spaces gives no alternatives and so an empty pattern.
        assertEquals("", CiscoRegexTextGrammar.ciscoToJava("  "));
        assertThrows(NullPointerException.class, () -> CiscoRegexTextGrammar.ciscoToJava(null));

        CiscoRegexTextGrammar g = new CiscoRegexTextGrammar("12+ 34", "slot", Locale.US);
        // The grammar keeps the text as given, while getPattern holds the converted Java regex.
        assertEquals("12+ 34", g.getText());
        assertEquals("(?:12+.*)|(?:34)", g.getPattern().pattern());
        // "1222#" matches "12+.*": the 2s satisfy the quantifier and ".*" takes in the '#'.
        assertNotNull(g.matches("1222#", null));
        assertNotNull(g.matches("34", null));
        // "35" matches neither alternative.
        assertNull(g.matches("35", null));

        g.setText("9");
        // setText converts again, and a single token gives a single alternative.
        assertEquals("(?:9)", g.getPattern().pattern());
        when(manager.isValidClass(JavaPattern.class)).thenReturn(true);
        assertEquals(g, DigitGrammarTest.roundTrip(g));
    }

    @Test
    void simpleGrammarContextStacksOverrides()
    {
        // Null entries and the second FRENCH are dropped, and the first-occurrence order is kept.
        SimpleGrammarContext ctx = new SimpleGrammarContext(new Locale[] {Locale.FRENCH, null, Locale.FRENCH, Locale.GERMAN});
        assertArrayEquals(new Locale[] {Locale.FRENCH, Locale.GERMAN}, ctx.getLocales());
        ctx.addOverride(Locale.ITALIAN);
        ctx.addOverride(Locale.JAPANESE);
        assertEquals(Locale.JAPANESE, ctx.getLocale());
        // Overrides come before the base locales, the latest one first.
        assertArrayEquals(new Locale[] {Locale.JAPANESE, Locale.ITALIAN, Locale.FRENCH, Locale.GERMAN}, ctx.getLocales());
        ctx.removeOverride();
        ctx.removeOverride();
        ctx.removeOverride();
        // Three removals after two additions still leave the base list, so removal stops at the
        // constructor's locales.
        assertEquals(Locale.FRENCH, ctx.getLocale());
        assertThrows(NullPointerException.class, () -> ctx.addOverride(null));
        // A context built without locales uses the JVM's default locale.
        assertEquals(Locale.getDefault(), new SimpleGrammarContext().getLocale());
    }

    @Test
    void localeGrammarPicksByLocaleWithFallback() throws Exception
    {
        DigitGrammar fr = DigitGrammar.create("dtmf-1=un");
        DigitGrammar en = DigitGrammar.create("dtmf-1=one");
        DigitGrammar any = DigitGrammar.create("dtmf-1=1");
        // A mocked Compoundable entry lets the test check that reset reaches it.
        Compoundable resettable = mock(Compoundable.class);
        LocaleGrammar g = new LocaleGrammar();
        g.add(fr, Locale.FRENCH);
        // Entries can be keyed by a Locale or by a tag string, and the empty tag serves as the
        // fallback when no locale matches.
        g.add(en, "en");
        g.add(any, "");
        g.add(resettable, "xx");

        SimpleGrammarContext ctx = new SimpleGrammarContext(new Locale[] {Locale.CANADA_FRENCH, Locale.US});
        // CANADA_FRENCH has no exact entry but matches the FRENCH language entry, which is found
        // before US is tried.
        assertSame(fr, g.resolve(DigitGrammar.class, ctx));
        ctx.addOverride(Locale.UK);
        // The UK override now comes first and matches the "en" entry.
        assertSame(en, g.resolve(DigitGrammar.class, ctx));
        // German matches no entry, so the "" entry answers.
        assertSame(any, g.resolve(DigitGrammar.class, new SimpleGrammarContext(Locale.GERMAN)));

        g.reset(ctx);
        // reset is forwarded to Compoundable entries with the same context.
        verify(resettable).reset(ctx);

        g.remove("");
        // With the fallback gone, a locale that matches nothing raises UndefinedGrammarException.
        assertThrows(UndefinedGrammarException.class, () -> g.resolve(DigitGrammar.class, new SimpleGrammarContext(Locale.GERMAN)));
        // The Mockito mock is removed before serialization, because mocks are not Serializable by
        // default.
        g.remove("xx");
        assertEquals(g, DigitGrammarTest.roundTrip(g));
    }

    @Test
    void menuGrammarResolvesThroughContextThenManager() throws Exception
    {
        MenuGrammar menu = new MenuGrammar(Locale.ITALIAN);
        // A string item becomes a GSLTextGrammar and a char item a SingleDigitGrammar, each stored
        // under its key together with its tag.
        menu.add("next", "[next]", "NEXT");
        menu.add("1", '1', "one");
        assertEquals("[next]", ((GSLTextGrammar)menu.get("next").getGrammar()).getText());
        assertEquals("one", ((SingleDigitGrammar)menu.get("1").getGrammar()).getTag());

        GSLTextGrammar resolved = new GSLTextGrammar("s", "[next one]");
        SimpleGrammarContext ctx = new SimpleGrammarContext(Locale.US);
        Locale[] seen = new Locale[1];
        when(manager.resolve(same(menu), eq(GSLGrammar.class), same(ctx))).thenAnswer(i -> {
            seen[0] = ctx.getLocale();
            return resolved;
        });
        assertSame(resolved, menu.resolve(GSLGrammar.class, ctx));
        assertEquals(Locale.ITALIAN, seen[0]);
        assertEquals(Locale.US, ctx.getLocale());

        GrammarContext answering = new SimpleGrammarContext() {
            // This overload is typed on MenuGrammar rather than Grammar, and menus call this more
            // specific context hook.
            public Grammar resolve(MenuGrammar g, Class c)
            {
                return resolved;
            }
        };
        MenuGrammar plain = new MenuGrammar();
        assertSame(resolved, plain.resolve(GSLGrammar.class, answering));
        verify(manager, never()).resolve(same(plain), any(Class.class), any(GrammarContext.class));

        // The locale and the item tags survive serialization.
        MenuGrammar copy = (MenuGrammar)DigitGrammarTest.roundTrip(menu);
        assertEquals(Locale.ITALIAN, copy.getLocale());
        assertEquals("NEXT", copy.get("next").getTag());
        // menus built alike, and a menu and its serialized copy, are equal
        MenuGrammar digitsMenu = new MenuGrammar(Locale.FRANCE);
        digitsMenu.add("1", '1', "sales");
        MenuGrammar sameMenu = new MenuGrammar(Locale.FRANCE);
        sameMenu.add("1", '1', "sales");
        assertEquals(digitsMenu, sameMenu);
        assertEquals(digitsMenu.hashCode(), sameMenu.hashCode());
        assertEquals(digitsMenu, DigitGrammarTest.roundTrip(digitsMenu));
        // A second add under key "1" with another tag makes the two menus unequal.
        sameMenu.add("1", '1', "support");
        assertNotEquals(digitsMenu, sameMenu);
    }

    @Test
    void compoundGrammarResolvesAndResetsItsParts() throws Exception
    {
        Compoundable part = mock(Compoundable.class);
        DigitGrammar digits = DigitGrammar.create("dtmf-1=one");
        // The null entry is skipped, so size counts two parts.
        CompoundGrammar g = new CompoundGrammar(new Recognizable[] {digits, null, part}, Locale.GERMAN);
        assertEquals(2, g.size());
        // add refuses null with NullPointerException, whereas the constructor array skips null
        // entries.
        assertThrows(NullPointerException.class, () -> g.add(null));

        SimpleGrammarContext ctx = new SimpleGrammarContext(Locale.US);
        // reset reaches each Compoundable part.
        g.reset(ctx);
        verify(part).reset(ctx);

        SRGSTextGrammar srgs = new SRGSTextGrammar("v", "<g/>");
        Locale[] seen = new Locale[1];
        when(manager.resolve(same(g), eq(SRGSGrammar.class), same(ctx))).thenAnswer(i -> {
            seen[0] = ctx.getLocale();
            return srgs;
        });
        assertSame(srgs, g.resolve(SRGSGrammar.class, ctx));
        // German is on the context only while the manager runs.
        assertEquals(Locale.GERMAN, seen[0]);
        assertEquals(Locale.US, ctx.getLocale());

        // This uses the one-part constructor, and leaving out the mock part lets serialization
        // succeed.
        CompoundGrammar plain = new CompoundGrammar(digits, Locale.GERMAN);
        assertEquals(plain, DigitGrammarTest.roundTrip(plain));
    }

    @Test
    void templateGrammarResolvesThroughTheRecognizerTheManagerMakes() throws Exception
    {
        TemplateGrammar t = new TemplateGrammar("G[yes]", Locale.JAPANESE);
        // The bridge exposes the template text as the expression it gives for the template.
        assertEquals("G[yes]", bridge.getExpression(t).getText());
        // A template built with no arguments defaults to "G[]".
        assertEquals("G[]", new TemplateGrammar().getTemplate());

        SimpleGrammarContext ctx = new SimpleGrammarContext(Locale.US);
        GSLTextGrammar gsl = new GSLTextGrammar("s", "[yes]");
        Locale[] seen = new Locale[1];
        // Templates call the two-argument manager.resolve, which takes no target class, and the
        // stub answers it with a GSL grammar.
        when(manager.resolve(same(t), same(ctx))).thenAnswer(i -> {
            seen[0] = ctx.getLocale();
            return gsl;
        });
        assertSame(gsl, t.resolve(GSLGrammar.class, ctx));
        assertEquals(Locale.JAPANESE, seen[0]);
        assertEquals(Locale.US, ctx.getLocale());

        // an unresolved template has nothing to reset
        t.reset(ctx);

        // The offset 1 drops the first array element, keeping "b" and "c".
        t.setArgs(new Object[] {"a", "b", "c"}, 1);
        assertArrayEquals(new Object[] {"b", "c"}, t.getArgs());
        TemplateGrammar copy = (TemplateGrammar)DigitGrammarTest.roundTrip(t);
        assertEquals(t, copy);
        assertEquals(t.hashCode(), copy.hashCode());
        // A new template with the same text but no args is unequal, so args take part in equality.
        assertFalse(t.equals(new TemplateGrammar("G[yes]", Locale.JAPANESE)));

        Grammar.setManager2Null();
        // Without a manager, template resolution fails with UnsupportedGrammarException.
        assertThrows(UnsupportedGrammarException.class, () -> t.resolve(GSLGrammar.class, ctx));
    }
}
