/*
 * Exercises DigitGrammar and its subclasses. The static create factories parse "dtmf-KEY=tag"
 * entries separated by '|' or read them from Properties, and toDigit writes them back. The file
 * and text grammars parse their source when queried. Each test builds a grammar, then checks
 * getDigits (the defined keys in the order written), getTag, isDefined and, through roundTrip, the
 * copy that serialization gives. DigitFileGrammar reads a file kept in the JUnit temporary
 * directory that the dir field holds.
 */
package com.cisco.grammar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DTMF digit grammars from text, properties and files. */
class DigitGrammarTest
{
    /**
     * JUnit injects a fresh temporary directory for each test, so files written there never
     * collide between tests.
     */
    @TempDir
    Path dir;

    /**
     * Serializes the object into an in-memory byte array and reads it back, giving a separate copy
     * that has gone through the class's own deserialization. The other test classes reuse it, and
     * stream failures propagate as test errors.
     */
    static Object roundTrip(Object o) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }

    @Test
    void createFromTextGivesDigitsAndTags()
    {
        // The star key can be spelled "star" or "*" and the pound key "#". Digits come back in the
        // order they were written, so the result is "1*#".
        DigitGrammar g = DigitGrammar.create("dtmf-1=one|dtmf-star=s|dtmf-#=p");

        assertEquals("1*#", g.getDigits());
        assertEquals("s", g.getTag('*'));
        assertEquals("p", g.getTag('#'));
        assertEquals("one", g.getTag('1'));
        // '2' is a valid key that was never defined, so it answers false rather than throwing.
        assertFalse(g.isDefined('2'));
    }

    @Test
    void textRulesForKeysTagsAndWordFlag()
    {
        // a key without '=' defines the digit with no tag; only the first '=' splits; the last
        // repeated key wins; lower-case letters name the same digit
        MultiDigitGrammar g = (MultiDigitGrammar)DigitGrammar.create("dtmf-2|dtmf-3=a=b|dtmf-3=c|dtmf-A=x");
        assertEquals("23A", g.getDigits());
        assertNull(g.getTag('2'));
        assertEquals("c", g.getTag('3'));
        assertEquals("x", g.getTag('a'));
        // Four entries were written, but the repeated dtmf-3 collapses into one, so three distinct
        // keys remain.
        assertEquals(3, g.size());
        // 'E' is outside the sixteen DTMF keys 0-9, *, # and A-D, so the grammar rejects it
        // instead of answering false.
        assertThrows(IllegalArgumentException.class, () -> g.isDefined('E'));

        // "word=true" (any case) selects the word grammar, which flags its properties
        DigitGrammar w = DigitGrammar.create("word=TRUE|dtmf-9=nine");
        assertInstanceOf(MultiDigitWordGrammar.class, w);
        assertEquals("true", w.toDigit().getProperty("word"));
        // The digits and tags are the same as the plain grammar's, yet the two are unequal, so the
        // word flag takes part in equality.
        assertFalse(w.equals(DigitGrammar.create("dtmf-9=nine")));
    }

    @Test
    void propertiesRoundTripThroughToDigit()
    {
        DigitGrammar g = DigitGrammar.create("dtmf-0=zero|dtmf-*=star|dtmf-#=hash|dtmf-D=d");
        // toDigit writes '*' under "dtmf-star" and '#' under "dtmf-pound", whatever spelling the
        // text used. create(Properties) reads these names back, so the rebuilt grammar is equal to
        // the original and has the same hash.
        Properties p = g.toDigit();
        assertEquals("star", p.getProperty("dtmf-star"));
        assertEquals("hash", p.getProperty("dtmf-pound"));
        assertEquals(g, DigitGrammar.create(p));
        assertEquals(g.hashCode(), DigitGrammar.create(p).hashCode());

        // removing a digit drops it from the digits and the properties
        MultiDigitGrammar m = (MultiDigitGrammar)g;
        // The cast is needed because remove exists only on MultiDigitGrammar, which is the class
        // create returned here.
        m.remove('#');
        assertEquals("0*D", m.getDigits());
        assertNull(m.toDigit().getProperty("dtmf-pound"));
    }

    @Test
    void fileGrammarLoadsTheFileWithItsLocale() throws Exception
    {
        File file = dir.resolve("menu.properties").toFile();
        // Standard properties lines, one entry per line, are used rather than the '|'-separated
        // text form.
        Files.writeString(file.toPath(), "dtmf-1=one\ndtmf-star=s\ndtmf-#=p\n");

        // The locale is stored with the file grammar and handed to the grammar it resolves to.
        DigitFileGrammar g = new DigitFileGrammar(file, Locale.FRENCH);
        assertEquals("1*#", g.getDigits());
        assertEquals("s", g.getTag('*'));

        // the loaded grammar answers resolution with the locale given, as DigitTextGrammar does
        Grammar resolved = g.resolve(MultiDigitGrammar.class, new SimpleGrammarContext());
        assertEquals(Locale.FRENCH, resolved.getLocale());
        assertEquals(Locale.FRENCH,
            new DigitTextGrammar("dtmf-1=one", Locale.FRENCH).resolve(DigitGrammar.class, null).getLocale());

        // deserializing reads the file again, keeping the locale
        Files.writeString(file.toPath(), "dtmf-5=five\n");
        DigitFileGrammar copy = (DigitFileGrammar)roundTrip(g);
        assertEquals("5", copy.getDigits());
        assertEquals(Locale.FRENCH, copy.resolve(DigitGrammar.class, null).getLocale());

        // A missing file fails at construction with IOException, so the file is read inside the
        // constructor.
        assertThrows(IOException.class, () -> new DigitFileGrammar(dir.resolve("none").toFile()));
    }

    @Test
    void textGrammarParsesLazilyAndSerializes() throws Exception
    {
        DigitTextGrammar g = new DigitTextGrammar("dtmf-1=one");
        assertTrue(g.isDefined('1'));
        // setText discards the old parse, so digit '1' is gone on the next query.
        g.setText("dtmf-2=two");
        assertEquals("2", g.getDigits());
        assertFalse(g.isDefined('1'));

        DigitTextGrammar copy = (DigitTextGrammar)roundTrip(g);
        // The copy equals the original and parses its text again to answer getTag.
        assertEquals(g, copy);
        assertEquals("two", copy.getTag('2'));

        // "dtmf-#" has no tag, so the round trip must also keep a digit without a tag.
        MultiDigitGrammar m = (MultiDigitGrammar)DigitGrammar.create("dtmf-4=four|dtmf-#");
        assertEquals(m, roundTrip(m));
        assertEquals("4#", ((MultiDigitGrammar)roundTrip(m)).getDigits());
    }

    @Test
    void singleDigitGrammars() throws Exception
    {
        SingleDigitGrammar g = new SingleDigitGrammar('*', "star");
        assertEquals("*", g.getDigits());
        assertEquals("star", g.getTag('*'));
        assertNull(g.getTag('1'));
        assertFalse(g.isDefined('1'));
        assertEquals("star", g.toDigit().getProperty("dtmf-star"));
        // A digit built without a tag writes no property at all, not even its key, so the
        // properties are empty.
        assertTrue(new SingleDigitGrammar('5').toDigit().isEmpty());
        assertThrows(IllegalArgumentException.class, () -> g.isDefined('x'));
        // The constructor checks the key just as isDefined does, and 'x' is outside the DTMF set.
        assertThrows(IllegalArgumentException.class, () -> new SingleDigitGrammar('x'));
        assertEquals(g, roundTrip(g));

        SingleDigitWordGrammar w = new SingleDigitWordGrammar('#', "pound", Locale.US);
        assertEquals("true", w.toDigit().getProperty("word"));
        assertEquals("pound", w.toDigit().getProperty("dtmf-pound"));
        // The word variant never equals a plain SingleDigitGrammar, even with the same key, tag
        // and locale.
        assertFalse(w.equals(new SingleDigitGrammar('#', "pound", Locale.US)));
        assertEquals(w, roundTrip(w));
    }

    @Test
    void digitGrammarResolvesToItselfForDigitClasses() throws Exception
    {
        DigitGrammar g = DigitGrammar.create("dtmf-1=one");
        // Asked for DigitGrammar, a digit grammar resolves to itself without a context. A null
        // class is refused with NullPointerException.
        assertSame(g, g.resolve(DigitGrammar.class, null));
        assertThrows(NullPointerException.class, () -> g.resolve(null, null));
    }
}
