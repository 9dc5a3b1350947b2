/*
 * Exercises expressions end to end against a manager that ExpressionHost installs before each test
 * and clears after it. Text, byte-array, file, document and constant expressions are parsed,
 * reduced, preprocessed and evaluated, with vetoers and selections changing the outcome. The
 * static helpers on Expression are checked for type assignability, result-type strings, conversion
 * and identifier rules. Password protection and Java serialization come last: write and read make
 * a byte round trip, and patchVersion rewrites the stream version so that older and unknown
 * formats can be read back. The other test classes in this package reuse write and read.
 */
package com.cisco.expression;

import static com.cisco.expression.ExpressionHost.context;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.cisco.doc.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Expression lifecycle, type helpers, password protection and serialization. */
class ExpressionTest {

    /**
     * Replaced before every test; the never() verification in the constant test only works if this
     * is a Mockito mock or spy.
     */
    ExpressionManager manager;

    @BeforeEach
    void install() {
        // Each test gets its own manager; static helpers such as stringOf throw
        // IllegalStateException when no manager is installed.
        manager = ExpressionHost.install();
    }

    @AfterEach
    void clear() {
        // Clearing lets the next test install again, since setManager throws SecurityException
        // while a manager is in place.
        ExpressionHost.clear();
    }

    // ---- expression lifecycle -------------------------------------------------------------

    @Test
    void textExpressionGoesThroughParseReducePreprocessAndEvaluate() throws Exception {
        // The context maps a to 2, and the same ctx is changed later to show that evaluation
        // rereads variables.
        SimpleExpressionContext ctx = context("a", 2);
        TextExpression e = new TextExpression("a + 3");

        // parse returns the root node and marks the expression parsed; it is not reduced, because
        // the variable keeps the sum from being a constant.
        assertInstanceOf(ExpressionHost.Sum.class, e.parse(ctx));
        assertTrue(e.isParsed());
        assertFalse(e.isReduced());
        // The result type is known right after parsing, before any evaluation.
        assertEquals(Integer.class, e.getResultType());
        e.preprocess(ctx);
        assertTrue(e.isPreprocessed());
        // With a = 2 the sum is 2 + 3 = 5.
        assertEquals(5, e.evaluate(ctx));
        // Changing the variable after preprocessing still changes the outcome: 10 + 3 = 13,
        // converted to the string "13".
        ctx.put("a", 10);
        assertEquals("13", e.evaluateAndConvert(ctx, String.class));
    }

    @Test
    void reductionToAConstantIsVetoedBeforeItIsStored() throws Exception {
        // With only constants, reduce folds 1 + 2 to 3 even with a null context, stores it as the
        // result and counts the expression as preprocessed.
        TextExpression e = new TextExpression("1 + 2");
        assertEquals(3, e.reduce(null));
        assertTrue(e.isPreprocessed());
        assertEquals(3, e.getResult());

        TextExpression vetoed = new TextExpression("1 + 2");
        IntegerExpressionVetoer v = new IntegerExpressionVetoer(0, 2, false);
        vetoed.addVetoer(v);
        // Parsing first means reduce folds the stored Sum, and the folded 3 goes past the maximum
        // of 2.
        vetoed.parse(null);
        // The exception carries the expression, the rejected value 3 and the vetoer, so a caller
        // can tell which check failed.
        ExpressionVetoException x = assertThrows(ExpressionVetoException.class, () -> vetoed.reduce(null));
        assertEquals("result is out of bound; expecting maximum of: 2", x.getMessage());
        assertSame(vetoed, x.getExpression());
        assertEquals(3, x.getResult());
        assertSame(v, x.getVetoer());
        // A veto leaves the expression unreduced and keeps the Sum as its result, so the rejected
        // constant is never stored.
        assertFalse(vetoed.isReduced());
        assertInstanceOf(ExpressionHost.Sum.class, vetoed.getResult());
    }

    @Test
    void unparsedExpressionParsesOnEvaluateAndSettingTextResets() throws Exception {
        TextExpression e = new TextExpression("4");
        // Before parsing there is no result, so getResult throws instead of returning null.
        assertThrows(IllegalStateException.class, e::getResult);
        // evaluate parses on demand, which is why the unparsed expression still yields 4.
        assertEquals(4, e.evaluate(null));
        // Setting the same text keeps the parse; different text drops it, and the next evaluate
        // parses "5" afresh.
        e.setText("4");
        assertTrue(e.isParsed());
        e.setText("5");
        assertFalse(e.isParsed());
        // The overload that takes an argument array accepts an empty one.
        assertEquals(5, e.evaluate(null, new Object[0]));
    }

    @Test
    void selectionsAreHandedToTheParserAndResetTheExpression() throws Exception {
        TextExpression e = new TextExpression("-- Default --");
        // "-- Default --" is not valid expression text until Default is registered as a selection.
        assertThrows(ExpressionLexicalException.class, () -> e.parse(null));
        // Once the name is added, the parser reads the text as a Selection value.
        assertTrue(e.addSelection("Default"));
        assertEquals(new Selection("Default"), e.evaluate(null));
        // Removing a selection resets the parse, because the parsed form may depend on it.
        assertTrue(e.removeSelection("Default"));
        assertFalse(e.isParsed());
    }

    @Test
    void readerBasedExpressionsParseTheirSource(@TempDir Path dir) throws Exception {
        // The bytes hold the text "7", which parses like a text expression.
        assertEquals(7, new ByteArrayExpression("7".getBytes()).evaluate(null));

        File f = dir.resolve("expr.txt").toFile();
        Files.write(f.toPath(), "\"hi\"".getBytes());
        // The file holds a quoted string literal, so it evaluates to hi without the quotes.
        assertEquals("hi", new FileExpression(f).evaluate(null));
        // A missing file surfaces as a lexical error at parse time, not when the expression is
        // constructed.
        ExpressionLexicalException missing = assertThrows(ExpressionLexicalException.class,
            () -> new FileExpression(new File(dir.toFile(), "none")).parse(null));
        assertTrue(missing.getMessage().startsWith("unable to read file: "));

        // Document is mocked so that getReader can either supply text or fail; an IOException from
        // it also becomes an ExpressionLexicalException.
        Document doc = mock(Document.class);
        when(doc.getReader()).thenReturn(new StringReader("8"));
        assertEquals(8, new DocumentExpression(doc).evaluate(null));
        Document broken = mock(Document.class);
        when(broken.getReader()).thenThrow(new IOException("gone"));
        assertThrows(ExpressionLexicalException.class, () -> new DocumentExpression(broken).parse(null));
    }

    @Test
    void constantExpressionIsNeverParsedEvenWithAVetoer() throws Exception {
        ConstantExpression c = new ConstantExpression(Integer.valueOf(9));
        assertEquals(9, c.evaluate(null));
        // Bounds 0..10 pass 9, and an added selection changes nothing; the later bounds 0..5 veto
        // 9, so each added vetoer is applied on every evaluate.
        c.addVetoer(new IntegerExpressionVetoer(0, 10, true));
        assertEquals(9, c.evaluate(null));
        c.addSelection("x");
        assertEquals(9, c.evaluate(null));
        c.addVetoer(new IntegerExpressionVetoer(0, 5, true));
        assertThrows(ExpressionVetoException.class, () -> c.evaluate(null));
        // The manager's parse is not called for a constant, even after vetoers and selections are
        // added.
        verify(manager, never()).parse(anyString(), anyList(), any());
    }

    @Test
    void evaluatedValuesAreVetoedOnEveryEvaluation() throws Exception {
        SimpleExpressionContext ctx = context("a", 3);
        TextExpression e = new TextExpression("a");
        // The vetoer runs on each evaluate rather than once at parse: 3 lies in 0..5, 6 does not,
        // and the exception reports 6.
        e.addVetoer(new IntegerExpressionVetoer(0, 5, false));
        assertEquals(3, e.evaluate(ctx));
        ctx.put("a", 6);
        ExpressionVetoException x = assertThrows(ExpressionVetoException.class, () -> e.evaluate(ctx));
        assertEquals(6, x.getResult());
    }

    // ---- type helpers ---------------------------------------------------------------------

    @Test
    void typeHelpers() throws Exception {
        assertTrue(Expression.isAssignableTo(Integer.class, Number.class));
        // A null source counts as assignable to Number, while a non-null source is not assignable
        // to a null target.
        assertTrue(Expression.isAssignableTo((Class) null, Number.class));
        assertFalse(Expression.isAssignableTo(Integer.class, (Class) null));
        assertTrue(Expression.isAssignableTo((Class) null, (Class) null));
        // In the array forms, a true answer from any target or any source is enough; an empty
        // target array gives false.
        assertTrue(Expression.isAssignableTo(Integer.class, new Class[] {String.class, Number.class}));
        assertFalse(Expression.isAssignableTo(Integer.class, new Class[0]));
        assertTrue(Expression.isAssignableTo(new Class[] {String.class, Integer.class}, Number.class));
        // instanceOf accepts, as a Number, a Ref node over a context where a holds 1.
        assertTrue(Expression.instanceOf(new ExpressionHost.Ref("a", context("a", 1)), Number.class));

        // stripEmptyExprClass drops Empty and keeps the order of the rest.
        assertArrayEquals(new Class[] {Integer.class, String.class},
            Expression.stripEmptyExprClass(new Class[] {Integer.class, Expression.Empty.class, String.class}));
        // Selection and Empty are left out of the description; two types join with "or", three or
        // more with commas and a final "or", and a null array gives an empty string.
        assertEquals("Integer", Expression.getResultTypesString(new Class[] {Integer.class, Selection.class}));
        assertEquals("Integer or String", Expression.getResultTypesString(new Class[] {Integer.class, String.class}));
        assertEquals("Integer, String, or Boolean", Expression.getResultTypesString(
            new Class[] {Integer.class, Expression.Empty.class, String.class, Boolean.class}));
        assertEquals("", Expression.getResultTypesString(null));

        // convert takes an optional format name; hex renders 255 as ff.
        assertEquals("ff", Expression.convert(255, String.class, "hex"));
        assertEquals(12, Expression.convert("12", Integer.class));
        assertTrue(Expression.isCompatible(5, String.class));
        assertEquals(6, Expression.increment(5));
        assertEquals(4, Expression.decrement(5));
        // decrement keeps the Long type, so -1L becomes -2L.
        assertEquals(-2L, Expression.decrement(-1L));
        // isKeyword accepts null and returns false; an identifier may contain a digit but not
        // start with one.
        assertFalse(Expression.isKeyword(null));
        assertTrue(Expression.isKeyword("null"));
        assertFalse(Expression.isIdentifier("1a"));
        assertTrue(Expression.isIdentifier("a1"));
    }

    @Test
    void acceptedUndeclaredIdentifierDecrementsTheVariableItNames() throws Exception {
        // The accept-all identifier validator turns a name the parse context lacks into a
        // modifiable that finds its variable when evaluated.
        TextExpression e = new TextExpression("count");
        // The empty context leaves count undeclared, so only the accepting validator lets this
        // parse succeed.
        e.parse(context(), new IdentifierExpressionValidator(true, false));
        Modifiable m = (Modifiable) e.getResult();
        SimpleExpressionContext ctx = context("count", 5);
        // decrement(true, ...) returns the old value 5 and stores 4; decrement(false, ...) returns
        // the new value, 4 to 3, and increment(false, ...) then gives 4.
        assertEquals(5, m.decrement(true, ctx));
        assertEquals(4, ctx.get("count"));
        assertEquals(3, m.decrement(false, ctx));
        assertEquals(4, m.increment(false, ctx));
    }

    @Test
    void theManagerIsInstalledOnce() {
        // A second setManager is refused while a manager is installed.
        assertThrows(SecurityException.class, () -> ExpressionManager.setManager(manager));
        ExpressionHost.clear();
        // After clear, stringOf throws for lack of a manager, but isKeyword(null) still answers
        // false without one.
        assertThrows(IllegalStateException.class, () -> Expression.stringOf("x"));
        assertFalse(Expression.isKeyword(null));
    }

    // ---- password protection and serialization --------------------------------------------

    @Test
    void passwordProtectsTheText() throws Exception {
        TextExpression e = new TextExpression("\"secret\"");
        // The arguments are the new and the old password; setting pw with no old password protects
        // the text.
        e.setPassword("pw", null);
        assertTrue(e.isProtected());
        // A protected expression shows asterisks instead of its text in both getDisplayableText
        // and toString.
        assertEquals("*********", e.getDisplayableText());
        assertEquals("*********", e.toString());
        assertTrue(e.matches("pw"));
        assertFalse(e.matches("other"));
        // Removing the password with the wrong old one throws and keeps the protection; the right
        // one lifts it and shows the text again.
        assertThrows(SecurityException.class, () -> e.setPassword(null, "other"));
        assertTrue(e.isProtected());
        e.setPassword(null, "pw");
        assertFalse(e.isProtected());
        assertEquals("\"secret\"", e.getDisplayableText());

        // A text that opens with "$auth", 41 more characters and a space is displayed as only what
        // follows the space.
        String prefix = "$auth" + "x".repeat(41) + " ";
        assertEquals("a + 1", new TextExpression(prefix + "a + 1").getDisplayableText());
    }

    @Test
    void serializationKeepsStatePasswordSelectionsSerializableVetoersAndInfo() throws Exception {
        // Every kind of state is set before writing: a selection, two vetoers, a password,
        // encoding info and a parsed result.
        TextExpression e = new TextExpression("a");
        e.addSelection("S");
        e.addVetoer(new IntegerExpressionVetoer(0, 5, false));
        // This vetoer rejects everything, yet the copy still evaluates 4, so it is not carried
        // over, while the bound vetoer still rejects 6.
        e.addVetoer((expr, result) -> { throw new ExpressionVetoException("not serialized"); });
        e.setPassword("pw", null);
        e.setEncodingInfo("hex");
        e.parse(context("a", 1));

        // The copy keeps its text, password, encoding info and parse, and its result is already a
        // Ref for a.
        TextExpression copy = (TextExpression) read(write(e));
        assertEquals("a", copy.getText());
        assertTrue(copy.matches("pw"));
        assertEquals("hex", copy.getEncodingInfo());
        assertTrue(copy.isParsed());
        assertEquals(new ExpressionHost.Ref("a", null), copy.getResult());
        assertEquals(4, copy.evaluate(context("a", 4)));
        assertThrows(ExpressionVetoException.class, () -> copy.evaluate(context("a", 6)));
        // The selection S came through too, since the new text parses as that selection.
        copy.setText("-- S --");
        assertEquals(new Selection("S"), copy.evaluate(null));

        // Empty.VALUE keeps its identity when read back, so identity checks against it still hold
        // on read expressions.
        TextExpression empty = (TextExpression) read(write(new TextExpression(Expression.Empty.VALUE)));
        assertSame(Expression.Empty.VALUE, empty.getResult());
        ConstantExpression constant = (ConstantExpression) read(write(new ConstantExpression("k")));
        assertEquals("k", constant.evaluate(null));
    }

    @Test
    void olderStreamsLackTheLaterFieldsAndUnknownVersionsFail() throws Exception {
        TextExpression e = new TextExpression("a");
        e.addSelection("S");
        e.setPassword("pw", null);
        e.setEncodingInfo("hex");
        // A single stream with all the later fields set is rewritten to each older version and
        // read back.
        byte[] bytes = write(e);

        // Version 5 keeps the password and selections but not the encoding info; version 2 keeps
        // only the password; version 1 has no password.
        TextExpression v5 = (TextExpression) read(patchVersion(bytes, 5));
        assertTrue(v5.matches("pw"));
        assertEquals(null, v5.getEncodingInfo());
        assertEquals(1, v5.selections.size());
        TextExpression v2 = (TextExpression) read(patchVersion(bytes, 2));
        assertTrue(v2.isProtected());
        assertTrue(v2.selections.isEmpty());
        TextExpression v1 = (TextExpression) read(patchVersion(bytes, 1));
        assertFalse(v1.isProtected());
        // A version above the one written is refused with an IOException that names it.
        IOException x = assertThrows(IOException.class, () -> read(patchVersion(bytes, 7)));
        assertEquals("unsupported version format: 7", x.getMessage());
    }

    static byte[] write(Object o) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // try-with-resources closes the stream, which flushes it before the bytes are taken.
        try (ObjectOutputStream out = new ObjectOutputStream(b)) {
            out.writeObject(o);
        }
        return b.toByteArray();
    }

    static Object read(byte[] bytes) throws IOException, ClassNotFoundException {
        // Reads back the single object that write stored.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        }
    }

    /** Rewrites the version that Expression.writeObject puts first in its block data. */
    static byte[] patchVersion(byte[] bytes, int version) {
        // Works on a copy, so the same bytes can be patched to several versions.
        byte[] b = bytes.clone();
        // Stopping at i + 9 < length keeps every byte indexed below inside the array.
        for (int i = 0; i + 9 < b.length; i++) {
            // Matches a block-data marker (0x77 in the Java object stream format) and a length
            // byte, followed by an int equal to 6 and an int whose last byte is at most 3. Only
            // the low byte of the first int is replaced.
            if (b[i] == 0x77 && b[i + 2] == 0 && b[i + 3] == 0 && b[i + 4] == 0 && b[i + 5] == 6
                && b[i + 6] == 0 && b[i + 7] == 0 && b[i + 8] == 0 && b[i + 9] <= 3) {
                b[i + 5] = (byte) version;
                return b;
            }
        }
        // Fails the test when no such record is found, rather than reading an unpatched stream.
        throw new AssertionError("version not found");
    }
}
