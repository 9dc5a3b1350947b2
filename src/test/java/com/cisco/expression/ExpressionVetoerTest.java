/*
 * Tests each vetoer class by evaluating a one-variable expression whose value the vetoer checks.
 * The veto helper also asserts that the exception names the vetoer, the expression and the
 * rejected value. Integer, long, range, string-length, string-template and class vetoers are
 * checked at their bounds, on values of other types, and after a serialization round trip with
 * ExpressionTest's write and read.
 */
package com.cisco.expression;

import static com.cisco.expression.ExpressionHost.context;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Vetoers, as an expression runs them on its evaluated value. */
class ExpressionVetoerTest {

    @BeforeEach
    void install() {
        ExpressionHost.install();
    }

    @AfterEach
    void clear() {
        ExpressionHost.clear();
    }

    /** Evaluates a variable holding the value under the vetoer; the veto message or null. */
    static String veto(ExpressionVetoer v, Object value) throws ExpressionException {
        // The single variable v lets one text be checked against any value.
        TextExpression e = new TextExpression("v");
        e.addVetoer(v);
        try {
            e.evaluate(context("v", value));
            // Reaching here means no veto, so null signals that the value passed.
            return null;
        } catch (ExpressionVetoException x) {
            assertSame(v, x.getVetoer());
            assertSame(e, x.getExpression());
            assertEquals(value, x.getResult());
            return x.getMessage();
        }
    }

    @Test
    void integerVetoerChecksInclusiveBounds() throws Exception {
        IntegerExpressionVetoer v = new IntegerExpressionVetoer(1, 10, false);
        // Both bounds are inclusive; a Long above the maximum is vetoed, while the Double 10.9 and
        // a String pass.
        assertNull(veto(v, 1));
        assertNull(veto(v, 10));
        assertEquals("result is out of bound; expecting minimum of: 1", veto(v, 0));
        assertEquals("result is out of bound; expecting maximum of: 10", veto(v, 11L));
        assertNull(veto(v, 10.9));
        assertNull(veto(v, "text"));

        // With bounds 0..0 and the flag true, -3 and 2 get sign messages but a Long passes;
        // raising the maximum to 5 lets 2 through.
        IntegerExpressionVetoer zero = new IntegerExpressionVetoer(0, 0, true);
        assertEquals("invalid negative result: -3", veto(zero, -3));
        assertEquals("invalid positive result: 2", veto(zero, 2));
        assertNull(veto(zero, 5L));
        zero.setMaximum(5);
        assertNull(veto(zero, 2));

        TextExpression selection = new TextExpression("-- S --");
        selection.addSelection("S");
        selection.addVetoer(v);
        // A Selection value passes the integer vetoer unchanged.
        assertEquals(new Selection("S"), selection.evaluate(null));
    }

    @Test
    void longVetoerChecksOnlyLongsWhenStrict() throws Exception {
        LongExpressionVetoer v = new LongExpressionVetoer(0, 5_000_000_000L, true);
        // With the flag true only Longs are checked, so Long -1 is vetoed and Integer -1 passes;
        // with the flag false, Integer -1 is vetoed too.
        assertEquals("invalid negative result: -1", veto(v, -1L));
        assertNull(veto(v, -1));
        assertEquals("result is out of bound; expecting maximum of: 5000000000", veto(v, 5_000_000_001L));
        assertEquals("invalid negative result: -1", veto(new LongExpressionVetoer(0, 3, false), -1));
        assertThrows(IllegalStateException.class, LongExpressionVetoer::new);
    }

    @Test
    void rangeVetoerComparesWithEitherBound() throws Exception {
        RangeExpressionVetoer v = new RangeExpressionVetoer("b", "d");
        // Strings compare in natural order with both bounds included; a null bound leaves that
        // side open; an Integer against String bounds cannot be compared; at least one bound is
        // required.
        assertNull(veto(v, "b"));
        assertNull(veto(v, "d"));
        assertEquals("result is out of bound; expecting minimum of: b", veto(v, "a"));
        assertEquals("result is out of bound; expecting maximum of: d", veto(v, "e"));
        assertNull(veto(new RangeExpressionVetoer(null, 3), -100));
        assertEquals("unable to compare result", veto(v, 1));
        assertThrows(NullPointerException.class, () -> new RangeExpressionVetoer(null, null));

        // Vetoers are removed by equality.
        TextExpression e = new TextExpression("v");
        e.addVetoer(new RangeExpressionVetoer(1, 2));
        assertTrue(e.removeVetoer(new RangeExpressionVetoer(1, 2)));
        // With the equal vetoer removed, 3 lies outside 1..2 and is still returned.
        assertEquals(3, e.evaluate(context("v", 3)));
    }

    @Test
    void stringVetoersCheckLengthAndCharacters() throws Exception {
        // Lengths 2 and 3 are both allowed, and values that are not strings pass.
        StringLengthExpressionVetoer length = new StringLengthExpressionVetoer(2, 3);
        assertNull(veto(length, "ab"));
        assertEquals("result of invalid length; expecting minimum length of: 2", veto(length, "a"));
        assertEquals("result of invalid length; expecting maximum length of: 3", veto(length, "abcd"));
        assertNull(veto(length, 12345));

        // Every character must appear in the template, and the message gives a zero-based
        // position, so x is at 2; an empty string passes, and a null template allows everything.
        StringTemplateExpressionVetoer digits = new StringTemplateExpressionVetoer("0123456789");
        assertNull(veto(digits, "0815"));
        assertNull(veto(digits, ""));
        assertEquals("invalid character 'x' at position: 2", veto(digits, "08x5"));
        assertNull(veto(new StringTemplateExpressionVetoer(null), "anything"));
    }

    @Test
    void classVetoerChecksClassResults() throws Exception {
        // Class results must be assignable to Number; values that are not classes pass; a null
        // class fails at construction.
        ClassExpressionVetoer v = new ClassExpressionVetoer(Number.class);
        assertNull(veto(v, Integer.class));
        assertEquals("invalid class: class java.lang.String; is not an instance of: class java.lang.Number",
            veto(v, String.class));
        assertNull(veto(v, "not a class"));
        assertThrows(NullPointerException.class, () -> new ClassExpressionVetoer(null));
    }

    @Test
    void vetoersSurviveSerialization() throws Exception {
        // A vetoer read back still enforces its bounds, and the range vetoer with an open maximum
        // equals a newly built one.
        IntegerExpressionVetoer v = (IntegerExpressionVetoer) ExpressionTest.read(ExpressionTest.write(
            new IntegerExpressionVetoer(1, 10, false)));
        assertEquals("result is out of bound; expecting maximum of: 10", veto(v, 11L));
        RangeExpressionVetoer r = (RangeExpressionVetoer) ExpressionTest.read(ExpressionTest.write(
            new RangeExpressionVetoer(1, null)));
        assertEquals(new RangeExpressionVetoer(1, null), r);
        assertInstanceOf(StringTemplateExpressionVetoer.class, ExpressionTest.read(ExpressionTest.write(
            new StringTemplateExpressionVetoer("ab"))));
    }
}
