/*
 * Tests how validators passed to parse and preprocess constrain an expression's result, and how
 * encoders and decoders attached to validators wrap that result. The result-type, literal,
 * constant and modifiable validators each accept some results and reject others with
 * ExpressionSemanticException, and a failed parse leaves the expression unparsed. An encoder turns
 * a node into an EncodingNode whose value is converted according to the expression's encoding
 * info, which is checked against the encoder's options; a decoder wraps a Modifiable so that
 * assigned values are converted. Serialization reuses ExpressionTest's write and read, and Mockito
 * stubs the manager's parse for field lookups.
 */
package com.cisco.expression;

import static com.cisco.expression.ExpressionHost.context;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Validators and the encoding and decoding of results. */
class ExpressionValidatorTest {

    /**
     * Stubbed in the constant-validator test so that parsing MAX or COUNT yields a mocked Field.
     */
    ExpressionManager manager;

    @BeforeEach
    void install() {
        manager = ExpressionHost.install();
    }

    @AfterEach
    void clear() {
        ExpressionHost.clear();
    }

    // ---- validators -----------------------------------------------------------------------

    @Test
    void parseWithAValidatorChecksTheResultTypeAndRollsBackOnFailure() throws Exception {
        // n holds an Integer and s a String, which gives one match and one mismatch for an Integer
        // check.
        SimpleExpressionContext ctx = context("n", 1, "s", "x");
        TextExpression e = new TextExpression("n");
        // The fourth argument decides whether a null result is allowed, as the checks on "null"
        // below show.
        e.parse(ctx, Integer.class, false, false);
        assertEquals(Integer.class, e.getResultType());

        e.setText("s");
        // The mismatch message names both types, and the expression rolls back to unparsed.
        ExpressionSemanticException x = assertThrows(ExpressionSemanticException.class,
            () -> e.parse(ctx, Integer.class, false, false));
        assertEquals("unassignable type: String; expecting Integer", x.getMessage());
        assertFalse(e.isParsed());

        // With an array of types, the result passes if it fits any one of them.
        e.parse(ctx, new Class[] {String.class, Integer.class}, false, false);
        assertEquals(new ExpressionHost.Ref("s", null), e.getResult());
        e.setText("n");
        // preprocess checks the type too: Integer n passes a String check with the third argument
        // true, and a later failing Boolean check throws but leaves the earlier preprocessing in
        // place.
        e.preprocess(ctx, String.class, true, false);
        assertTrue(e.isPreprocessed());
        assertThrows(ExpressionSemanticException.class, () -> e.preprocess(ctx, Boolean.class, false, true));
        assertTrue(e.isPreprocessed());

        TextExpression nul = new TextExpression("null");
        assertEquals("unsupported null result", assertThrows(ExpressionSemanticException.class,
            () -> nul.parse(ctx, Integer.class, false, false)).getMessage());
        // With null allowed, parse returns null as the result.
        assertNull(nul.parse(ctx, Integer.class, false, true));
    }

    @Test
    void literalValidatorRejectsNodesAndReparsesPlainText() throws Exception {
        SimpleExpressionContext ctx = context("n", 1);
        LiteralExpressionValidator strings = new LiteralExpressionValidator(String.class);

        TextExpression e = new TextExpression("  plain words ");
        // The text is trimmed and taken as a String literal.
        e.parse(ctx, strings);
        assertEquals("plain words", e.evaluate(ctx));

        TextExpression node = new TextExpression("n");
        // The variable node is rejected and replaced by its text, so the result is the string n,
        // not the value 1.
        node.parse(ctx, strings);
        assertEquals("n", node.getResult());

        TextExpression quoted = new TextExpression("\"open");
        // An unclosed quote still fails lexically; falling back to plain text does not cover it.
        assertThrows(ExpressionLexicalException.class, () -> quoted.parse(ctx, strings));

        TextExpression ints = new TextExpression("n");
        // For Integer, the fallback to plain text cannot give a literal, so the rejected node is
        // reported.
        assertEquals("not a literal expression: n", assertThrows(ExpressionSemanticException.class,
            () -> ints.parse(ctx, new LiteralExpressionValidator(Integer.class))).getMessage());
        TextExpression c = new TextExpression(" x ");
        // With Character, the trimmed single letter becomes a char result.
        c.parse(ctx, new LiteralExpressionValidator(new Class[] {Character.class}));
        assertEquals('x', c.getResult());
    }

    @Test
    void constantValidatorAcceptsLiteralsFinalVariablesAndStaticFinalFields() throws Exception {
        SimpleExpressionContext ctx = context("v", 1);
        // The third argument true declares K final, and v is not.
        ctx.put("K", 2, true);
        ConstantExpressionValidator ints = new ConstantExpressionValidator(Integer.class);

        // preprocess with a validator parses the text and returns the literal value 3.
        assertEquals(3, new TextExpression("3").preprocess(ctx, ints));
        TextExpression k = new TextExpression("K");
        k.parse(ctx, ints);
        assertEquals(2, k.evaluate(ctx));
        assertEquals("not a final variable: v", assertThrows(ExpressionSemanticException.class,
            () -> new TextExpression("v").parse(ctx, ints)).getMessage());

        // The manager's parse is stubbed to return mocked Fields: MAX is backed by the static
        // final Integer.MAX_VALUE and passes; COUNT is backed by a static field without final and
        // fails.
        Field max = mock(Field.class);
        when(max.getType()).thenReturn(Integer.class);
        when(max.getField()).thenReturn(Integer.class.getField("MAX_VALUE"));
        doReturn(max).when(manager).parse(eq("MAX"), anyList(), any());
        new TextExpression("MAX").parse(ctx, ints);
        Field notFinal = mock(Field.class);
        when(notFinal.getType()).thenReturn(Integer.class);
        when(notFinal.getField()).thenReturn(Holder.class.getField("count"));
        doReturn(notFinal).when(manager).parse(eq("COUNT"), anyList(), any());
        assertThrows(ExpressionSemanticException.class, () -> new TextExpression("COUNT").parse(ctx, ints));
    }

    /**
     * Supplies a public static field that is not final, for the COUNT case.
     */
    public static class Holder {
        public static Integer count = 0;
    }

    @Test
    void modifiableValidatorChecksFinalityAndTheTypeRelation() throws Exception {
        SimpleExpressionContext ctx = context("n", 1);
        ctx.put("K", 2, true);

        // ALL_SUPER_CLASSES rejects the Integer variable against Number; ALL_DERIVED_CLASSES and
        // the combined option accept it; the combined option still rejects it against Long.
        assertThrows(ExpressionSemanticException.class, () -> new TextExpression("n").parse(ctx,
            new ModifiableExpressionValidator(Number.class, ModifiableExpressionValidator.ALL_SUPER_CLASSES)));
        new TextExpression("n").parse(ctx,
            new ModifiableExpressionValidator(Number.class, ModifiableExpressionValidator.ALL_DERIVED_CLASSES));
        new TextExpression("n").parse(ctx,
            new ModifiableExpressionValidator(Number.class, ModifiableExpressionValidator.ALL_DERIVED_AND_SUPER_CLASSES));
        assertThrows(ExpressionSemanticException.class, () -> new TextExpression("n").parse(ctx,
            new ModifiableExpressionValidator(Long.class, ModifiableExpressionValidator.ALL_DERIVED_AND_SUPER_CLASSES)));
        new TextExpression("n").parse(ctx, new ModifiableExpressionValidator());

        // A final variable is accepted only with the constructor flag true, and a literal is never
        // assignable.
        assertEquals("invalid final variable: K", assertThrows(ExpressionSemanticException.class,
            () -> new TextExpression("K").parse(ctx, new ModifiableExpressionValidator())).getMessage());
        new TextExpression("K").parse(ctx, new ModifiableExpressionValidator(true));
        assertEquals("unassignable expression: 5", assertThrows(ExpressionSemanticException.class,
            () -> new TextExpression("5").parse(ctx, new ModifiableExpressionValidator())).getMessage());
        // The option value is checked in the constructor, not at parse time.
        assertThrows(IllegalArgumentException.class, () -> new ModifiableExpressionValidator(Integer.class, 3));
    }

    @Test
    void validatorsSurviveSerialization() throws Exception {
        // Both the option type and the acceptFinal flag survive a round trip.
        ModifiableExpressionValidator m = (ModifiableExpressionValidator) ExpressionTest.read(ExpressionTest.write(
            new ModifiableExpressionValidator(Number.class, ModifiableExpressionValidator.ALL_DERIVED_CLASSES, true)));
        assertEquals(ModifiableExpressionValidator.ALL_DERIVED_CLASSES, m.getOptionType());
        assertTrue(m.getAcceptFinal());

        // With an encoder, the result types become Integer then String; the encoder, the null flag
        // and those types all come back after reading.
        ExpressionValidator v = new ExpressionValidator(Integer.class, new ExpressionHost.StringEncoder(), true);
        ExpressionValidator copy = (ExpressionValidator) ExpressionTest.read(ExpressionTest.write(v));
        assertInstanceOf(ExpressionHost.StringEncoder.class, copy.getEncoder());
        assertTrue(copy.supportsNull());
        assertEquals(List.of(Integer.class, String.class), List.of(copy.getResultTypes()));
    }

    // ---- encoding and decoding of results -------------------------------------------------

    @Test
    void encoderWrapsANodeResultThatEvaluatesToTheConvertedValue() throws Exception {
        // n is 255, so the hex encoding gives ff.
        SimpleExpressionContext ctx = context("n", 255);
        ExpressionValidator v = new ExpressionValidator();
        v.setEncoder(new ExpressionHost.StringEncoder());
        TextExpression e = new TextExpression("n");
        e.setEncodingInfo("hex");

        // An encoder plus encoding info makes parse wrap the variable in an EncodingNode; the
        // result type becomes String, while the unencoded type stays Integer.
        e.parse(ctx, v);
        assertInstanceOf(EncodingNode.class, e.getResult());
        assertEquals(String.class, e.getResultType());
        assertEquals(Integer.class, e.getNonEncodedResultType());
        assertEquals("ff", e.evaluate(ctx));
        // Preprocessing keeps the encoding in place for later evaluations.
        e.preprocess(ctx);
        assertEquals("ff", e.evaluate(ctx));

        TextExpression sum = new TextExpression("1 + 14");
        sum.setEncodingInfo("hex");
        sum.parse(ctx, v);
        // A reducible sum is encoded while it is reduced: 1 + 14 = 15, which is f in hex.
        assertEquals("f", sum.reduce(ctx));
        assertTrue(sum.isPreprocessed());

        TextExpression constant = new TextExpression("255");
        constant.setEncodingInfo("hex");
        constant.parse(ctx, v);
        // A literal is encoded at parse time, so the stored result is already the string ff.
        assertEquals("ff", constant.getResult());
    }

    @Test
    void encodingOptionsAreCheckedAgainstTheManagersList() throws Exception {
        SimpleExpressionContext ctx = context("n", 1, "s", "x");
        ExpressionValidator v = new ExpressionValidator(new ExpressionHost.StringEncoder());
        TextExpression e = new TextExpression("n");
        // Without encoding info, parse fails and the expression stays unparsed.
        assertEquals("missing encoding option",
            assertThrows(ExpressionEncodingException.class, () -> e.parse(ctx, v)).getMessage());
        assertFalse(e.isParsed());
        // oct is not among the encoder's Integer options, which are dec and hex.
        e.setEncodingInfo("oct");
        assertEquals("unsupported encoding option: oct",
            assertThrows(ExpressionEncodingException.class, () -> e.parse(ctx, v)).getMessage());
        e.setEncodingInfo("dec");
        e.parse(ctx, v);

        // For the String s no info is needed and the value passes through unchanged; giving it hex
        // makes parse fail.
        TextExpression s = new TextExpression("s");
        s.parse(ctx, v);
        assertEquals("x", s.evaluate(ctx));
        s.setEncodingInfo("hex");
        assertThrows(ExpressionEncodingException.class, () -> s.parse(ctx, v));

        assertEquals(List.of("dec", "hex"), List.of(v.getEncoder().getEncodingInfo(Integer.class)));
        // A null type has no options.
        assertEquals(0, v.getEncoder().getEncodingInfo(null).length);
        // A decoder cannot be set as an encoder; the modifiable validator below refuses an encoder
        // in the same way.
        assertThrows(IllegalArgumentException.class, () -> v.setEncoder(new ExpressionHost.StringDecoder()));
    }

    @Test
    void decoderWrapsAModifiableWhoseAssignmentsAreConverted() throws Exception {
        SimpleExpressionContext ctx = context("n", 1);
        ModifiableExpressionValidator v = new ModifiableExpressionValidator(Integer.class);
        v.setDecoder(new ExpressionHost.StringDecoder());
        TextExpression e = new TextExpression("n");
        // The decoder wraps the modifiable n in a DecodingModifiable, and reads still give the
        // Integer 1.
        e.parse(ctx, v);

        Modifiable m = assertInstanceOf(DecodingModifiable.class, e.getResult());
        assertEquals(Integer.class, e.getResultType());
        assertEquals(1, e.evaluate(ctx));
        // The assigned String "7" is converted, so the context holds the Integer 7.
        m.assign("7", ctx);
        assertEquals(7, ctx.get("n"));
        assertEquals("n", m.getModifiableName());

        TextExpression viaCtor = new TextExpression("n");
        // Passing the decoder to the constructor works the same way: "9" is stored as the Integer
        // 9.
        viaCtor.parse(ctx, new ModifiableExpressionValidator(new ExpressionHost.StringDecoder()));
        ((Modifiable) viaCtor.getResult()).assign("9", ctx);
        assertEquals(9, ctx.get("n"));
        // The decoder adds String after Integer in the accepted types.
        assertEquals(List.of(Integer.class, String.class), List.of(v.getResultTypes()));
        assertThrows(IllegalArgumentException.class, () -> v.setEncoder(new ExpressionHost.StringEncoder()));
    }

    @Test
    void reparsedResultIsEncodedOnceAndNotAtAllWhenEncodingIsSkipped() throws Exception {
        SimpleExpressionContext ctx = context("abc", 1);
        LiteralExpressionValidator v = new LiteralExpressionValidator(String.class);
        v.setEncoder(new ExpressionHost.StringEncoder());

        // "abc" parses to a variable node, which the literal validator rejects; the reparse
        // then yields the plain text.
        TextExpression e = new TextExpression("abc");
        // The test encoder wraps text in angle brackets for this option; the plain text from the
        // fallback parse is encoded once, giving <abc>.
        e.setEncodingInfo("quoted");
        e.parse(ctx, v);
        assertEquals("<abc>", e.evaluate(ctx));

        TextExpression skipped = new TextExpression("abc");
        skipped.setEncodingInfo("quoted");
        // With skip encoding set through ExpressionHost.bridge, the plain text is stored
        // unencoded.
        ExpressionHost.bridge.setSkipEncoding(skipped, true);
        skipped.parse(ctx, v);
        assertEquals("abc", skipped.getResult());
    }

    @Test
    void encoderChangesReachTheValidatorsListeners() {
        ExpressionHost.StringEncoder encoder = new ExpressionHost.StringEncoder();
        ExpressionValidator v = new ExpressionValidator(encoder);
        List<String> events = new ArrayList<>();
        // Property changes on the encoder are relayed to the validator's listeners as an encoder
        // event.
        v.addPropertyChangeListener(e -> events.add(e.getPropertyName()));

        encoder.firePropertyChange("format", "a", "b");
        assertEquals(List.of("encoder"), events);
        // Clearing the encoder fires encoder and then resultTypes, and the result types fall back
        // to Object first.
        v.setEncoder(null);
        assertEquals(List.of("encoder", "encoder", "resultTypes"), events);
        assertSame(Object.class, v.getResultTypes()[0]);
        // Once removed, the old encoder's changes no longer reach the validator.
        encoder.firePropertyChange("format", "b", "c");
        assertEquals(3, events.size());
    }
}
