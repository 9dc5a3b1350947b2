/*
 * Checks expression variable contexts through ExpressionHost, installed before each test and
 * cleared after it, whose bridge pushes, pops, marks and resets layers on a base context. Workflow
 * backs the host's WFContext with four parallel arrays, so tests can read back what
 * WFExpressionContext writes into them. The later tests build WFExpressionVariable objects against
 * workflow() and check which variables an expression may see, how parse errors map to workflow
 * exceptions, how the attribute bits combine, and how serialization round trips behave.
 */
package com.cisco.expression;

import static com.cisco.expression.ExpressionHost.context;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.expression.WFLexicalException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Variable contexts and workflow variables. */
class ExpressionContextTest {

    /**
     * Reassigned after each install, so every test uses the bridge of the host installed for it.
     */
    ExpressionBridge bridge;

    @BeforeEach
    void install() {
        ExpressionHost.install();
        bridge = ExpressionHost.bridge;
    }

    @AfterEach
    void clear() {
        ExpressionHost.clear();
    }

    /** The host's workflow context: parallel arrays of names, types, attributes and values. */
    static final class Workflow implements WFContext {
        /**
         * Entry i of names lines up with types[i], attrs[i] and values[i]; Arrays.asList keeps the
         * given order, so indexOf returns that same i.
         */
        final List<String> names;
        final Class[] types;
        final int[] attrs;
        final Object[] values;

        Workflow(String[] names, Class[] types, int[] attrs, Object[] values) {
            this.names = Arrays.asList(names);
            this.types = types;
            this.attrs = attrs;
            this.values = values;
        }
        public int getSize() { return names.size(); }
        public Enumeration getNames() { return Collections.enumeration(names); }
        public int indexOf(String name) { return names.indexOf(name); }
        /**
         * An unknown name gives a null type, attribute 0 and a null value instead of an exception.
         */
        public Class getType(String name) { int i = indexOf(name); return i < 0 ? null : types[i]; }
        public Class getType(int index) { return types[index]; }
        public int getAttribute(String name) { int i = indexOf(name); return i < 0 ? 0 : attrs[i]; }
        public int getAttribute(int index) { return attrs[index]; }
        public Object getValue(String name) { int i = indexOf(name); return i < 0 ? null : values[i]; }
        public Object getValue(int index) { return values[index]; }
        public boolean contains(String name) { return names.contains(name); }
        /**
         * Writes straight into the caller's array, which the tests then read back.
         */
        public void setValue(int index, Object value) { values[index] = value; }
    }

    /** A workflow with a non-final "a" = 2 and a final "K" = 10. */
    static Workflow workflow() {
        // Attribute 4 makes K final; the attribute test shows that 4 is the bit setFinal sets.
        return new Workflow(new String[] {"a", "K"}, new Class[] {Integer.class, Integer.class},
            new int[] {0, 4}, new Object[] {2, 10});
    }

    // ---- variable contexts ----------------------------------------------------------------

    @Test
    void nestedContextShadowsItsBaseUntilPopped() throws Exception {
        SimpleExpressionContext base = context("x", 1, "y", 2);
        SimpleExpressionContext child = context("x", "inner");
        TextExpression e = new TextExpression("x");

        // child is layered over base, so lookups through base find child's x first: the expression
        // yields "inner", and x has type String.
        bridge.push(base, child);
        assertEquals("inner", e.evaluate(base));
        assertEquals(String.class, base.getType("x"));
        // The keys merge both layers, listing x only once.
        assertEquals(List.of("x", "y"), sorted(base));
        // A put on a shadowed name writes to the top layer, where that x lives.
        base.put("x", "changed");
        assertEquals("changed", child.get("x"));
        assertEquals(2, base.get("y"));

        // After the pop, reset is called before evaluating again, and the expression sees base's
        // own x = 1; a second pop with nothing pushed throws NoSuchElementException.
        bridge.pop(base);
        e.reset();
        assertEquals(1, e.evaluate(base));
        assertThrows(NoSuchElementException.class, () -> bridge.pop(base));
    }

    @Test
    void marksLimitPopsAndResetDropsWhatWasPushedSince() {
        SimpleExpressionContext base = context("x", 1);
        SimpleExpressionContext first = context("a", 1);
        bridge.push(base, first);
        // Pops stop at the mark, and reset drops what was pushed since it: c can be popped, reset
        // removes b, and a stays because it was pushed before the mark.
        bridge.mark(base);
        bridge.push(base, context("b", 2));
        bridge.push(base, context("c", 3));
        bridge.pop(base);
        assertTrue(base.containsKey("b"));
        assertFalse(base.containsKey("c"));
        bridge.reset(base);
        assertFalse(base.containsKey("b"));
        assertTrue(base.containsKey("a"));
        // A mark at the current depth blocks every pop until reset clears it, after which a can be
        // popped.
        bridge.mark(base);
        assertThrows(NoSuchElementException.class, () -> bridge.pop(base));
        bridge.reset(base);
        bridge.pop(base);
        assertFalse(base.containsKey("a"));
    }

    @Test
    void indicesOfNestedContextsFollowTheirOwn() {
        SimpleExpressionContext base = context("x", 1, "y", 2, "z", 3);
        SimpleExpressionContext lower = context("a", "A", "b", "B");
        SimpleExpressionContext upper = context("c", 'c');
        bridge.push(base, lower);
        bridge.push(base, upper);

        // The asserted numbers fit indices that run on across layers (base 0-2, lower 3-4, upper
        // 5) with 1000 times the layer depth added, so b is 1004 and c is 2005, while maxIndex is
        // the plain count, 6.
        assertEquals(1, base.indexOf("y"));
        assertEquals(1004, base.indexOf("b"));
        assertEquals(2005, base.indexOf("c"));
        assertEquals("B", base.get(1004));
        assertEquals('c', base.get(2005));
        // 1500 falls in no layer: get returns null, containsIndex is false, the index counts as
        // final, and put throws IllegalStateException.
        assertNull(base.get(1500));
        assertFalse(base.containsIndex(1500));
        assertTrue(base.isFinal(1500));
        // A put by index writes through to the layer that holds it, here lower.
        base.put(1004, "B2");
        assertEquals("B2", lower.get("b"));
        assertThrows(IllegalStateException.class, () -> base.put(1500, "x"));
        assertEquals(6, base.maxIndex());
    }

    @Test
    void simpleContextKeepsTypesFinalityAndIndices() {
        SimpleExpressionContext ctx = new SimpleExpressionContext();
        // The three-argument put takes its type from the value; the four-argument form names the
        // type, so a null value is allowed.
        ctx.put("n", 1, false);
        ctx.put("K", 2, true);
        ctx.put("s", String.class, null, false);

        // Later puts must match the type, final names cannot be changed or removed, and a null
        // value without a type throws NullPointerException.
        assertThrows(ClassCastException.class, () -> ctx.put("n", "text"));
        assertThrows(ClassCastException.class, () -> ctx.put("s", Object.class, "x"));
        assertThrows(IllegalStateException.class, () -> ctx.put("K", 3));
        assertThrows(IllegalStateException.class, () -> ctx.remove("K"));
        assertThrows(NullPointerException.class, () -> ctx.put("v", null, false));
        // put returns the previous value.
        assertEquals(1, ctx.put("n", 5));
        assertTrue(ctx.isFinal("K"));
        // A missing name counts as final, yet canCreate is true for it and false for a name that
        // exists.
        assertTrue(ctx.isFinal("missing"));
        assertFalse(ctx.canCreate("n"));
        assertTrue(ctx.canCreate("m"));

        // Removing n frees index 0 without renumbering: K stays at 1, and a re-added n takes 3,
        // after s at 2.
        assertEquals(5, ctx.remove("n"));
        assertFalse(ctx.containsIndex(0));
        assertEquals(2, ctx.get(1));
        ctx.put("n", 7, false);
        assertEquals(3, ctx.indexOf("n"));
        // With no formula entered, getEmptyResult throws rather than returning a value.
        EmptyExpressionException empty = assertThrows(EmptyExpressionException.class, ctx::getEmptyResult);
        assertEquals("no formula entered", empty.getMessage());
    }

    @Test
    void workflowContextReadsAndWritesTheHostsContext() throws Exception {
        Workflow wf = workflow();
        WFExpressionContext ctx = new WFExpressionContext(wf);

        // Keys, values and finality come from the host's arrays: K's attribute 4 makes it final,
        // while a's 0 does not.
        assertEquals(List.of("K", "a"), sorted(ctx));
        assertEquals(2, new TextExpression("a").evaluate(ctx));
        assertEquals(10, ctx.get(1));
        assertTrue(ctx.isFinal("K"));
        assertFalse(ctx.isFinal(0));
        // Writes go through setValue into wf.values, and null is accepted; a type mismatch, an
        // unknown index or an unknown name throws, and no new name can be created.
        assertEquals(2, ctx.put("a", 3));
        assertEquals(3, wf.values[0]);
        ctx.put(0, null);
        assertNull(wf.values[0]);
        assertTrue(ctx.containsKey("a"));
        assertThrows(ClassCastException.class, () -> ctx.put("a", "text"));
        assertThrows(IllegalStateException.class, () -> ctx.put(5, 1));
        assertThrows(IllegalStateException.class, () -> ctx.put("b", 1));
        assertFalse(ctx.canCreate("b"));

        WFContextDefinition readOnly = mock(WFContextDefinition.class);
        // Built from a definition and an empty-result string: writes throw "operation not
        // supported", and getEmptyResult returns the string it was given.
        WFExpressionContext ro = new WFExpressionContext(readOnly, "");
        assertEquals("operation not supported",
            assertThrows(IllegalStateException.class, () -> ro.put("a", 1)).getMessage());
        assertEquals("", ro.getEmptyResult());
    }

    /**
     * Sorts the keys so the assertions do not depend on enumeration order.
     */
    static List<String> sorted(ExpressionContext ctx) {
        List<String> keys = new ArrayList<>();
        ctx.keys().forEachRemaining(k -> keys.add((String) k));
        Collections.sort(keys);
        return keys;
    }

    // ---- workflow variables ---------------------------------------------------------------

    @Test
    void variableEvaluatesItsExpressionSeeingOnlyFinalVariables() throws Exception {
        // The expression sees the workflow's final K = 10 and gives 11, but the non-final a is not
        // defined for it.
        WFExpressionVariable total = new WFExpressionVariable("total", Integer.class, new TextExpression("K + 1"));
        assertEquals(11, total.evaluate(workflow()));

        WFExpressionVariable usesA = new WFExpressionVariable("b", Integer.class, new TextExpression("a"));
        assertThrows(ExpressionNotDefinedException.class, () -> usesA.evaluate(workflow()));
        // With attribute 4 set on c, the same reference to K is not defined either.
        WFExpressionVariable finalOne = new WFExpressionVariable("c", 4, Integer.class, new TextExpression("K"));
        assertThrows(ExpressionNotDefinedException.class, () -> finalOne.evaluate(workflow()));

        // For a String variable, the literal 5 comes back as "5"; preprocess marks the expression
        // as preprocessed.
        WFExpressionVariable text = new WFExpressionVariable("t", String.class, new TextExpression("5"));
        assertEquals("5", text.evaluate(workflow()));
        WFExpressionVariable node = new WFExpressionVariable("t", String.class, new TextExpression("K"));
        node.preprocess(workflow());
        assertTrue(node.getExpression().isPreprocessed());
    }

    @Test
    void variableReportsParseErrorsInWorkflowTerms() {
        // The # fails lexically; the workflow exception keeps the expression exception in its
        // detail field.
        WFExpressionVariable lexical = new WFExpressionVariable("v", Integer.class, new TextExpression("1 # 2"));
        assertInstanceOf(ExpressionLexicalException.class,
            assertThrows(WFLexicalException.class, () -> lexical.parse(workflow())).detail);
        // An integer literal for a Boolean variable is a semantic error; an undefined name gives a
        // plain WFExpressionException, not a subclass, and preprocess turns it into
        // WFPreprocessException.
        WFExpressionVariable semantic = new WFExpressionVariable("v", Boolean.class, new TextExpression("1"));
        assertThrows(WFSemanticException.class, () -> semantic.parse(workflow()));
        WFExpressionVariable undefined = new WFExpressionVariable("v", Integer.class, new TextExpression("zz"));
        WFExpressionException x = assertThrows(WFExpressionException.class, () -> undefined.parse(workflow()));
        assertEquals(WFExpressionException.class, x.getClass());
        assertThrows(WFPreprocessException.class, () -> undefined.preprocess(workflow()));

        // compile reports rather than throws: one error carrying the variable's name, the cause
        // and 1.
        CompilationReport report = mock(CompilationReport.class);
        undefined.compile(workflow(), report);
        verify(report).addCompileError(eq("Variable 'v' validation failed"), any(ExpressionNotDefinedException.class), eq(1));
    }

    @Test
    void variableFromATupleChecksTheValueAndBecomesRuntime() throws Exception {
        WFNameValueTuple tuple = new WFNameValueTuple() {
            public String getName() { return "n"; }
            public String getTypeName() { return "java.lang.Integer"; }
            public Object getValue() { return 4; }
        };
        // From a tuple, the value 4 of the named type becomes the expression; a value that does
        // not fit the type throws IllegalArgumentException.
        WFExpressionVariable declared = new WFExpressionVariable(tuple, 0);
        assertFalse(declared.isRuntime());
        assertEquals(4, declared.evaluate(workflow()));
        assertThrows(IllegalArgumentException.class, () -> new WFExpressionVariable(tuple, 0, "text"));

        // The copy made with a value is a runtime variable whose expression is the unparsed text
        // "6" and is not counted as modified; its name can no longer change, and it equals a plain
        // n with text "6".
        WFExpressionVariable runtime = new WFExpressionVariable(declared, 0, 6);
        assertTrue(runtime.isRuntime());
        assertFalse(runtime.wasModified());
        assertEquals("6", runtime.getExpression().getText());
        assertFalse(runtime.getExpression().isParsed());
        assertEquals(6, runtime.evaluate(workflow()));
        assertThrows(IllegalStateException.class, () -> runtime.setName("m"));
        assertEquals(new WFExpressionVariable("n", Integer.class, new TextExpression("6")), runtime);
    }

    @Test
    void attributeBitsKeepParameterAndFinalApart() {
        // The constructor refuses attribute 7, yet the setters combine into 7: clearing the
        // parameter flag leaves 4, so the parameter flag accounts for the other 3.
        assertThrows(IllegalArgumentException.class,
            () -> new WFExpressionVariable("v", 7, Integer.class, new TextExpression("1")));
        WFExpressionVariable v = new WFExpressionVariable("v", Integer[][].class, new TextExpression("null"));
        v.setParameter(true);
        assertTrue(v.isParameter());
        v.setFinal(true);
        assertEquals(7, v.getAttributes());
        v.setParameter(false);
        assertEquals(4, v.getAttributes());
        v.setFinal(false);
        assertEquals(0, v.getAttributes());
        v.setFinal(true);
        // The friendly name is prefixed with final; with ExpressionHost.DEFAULT the java.lang
        // package is dropped.
        assertEquals("final java.lang.Integer[][]", v.getFriendlyTypeName());
        assertEquals("final Integer[][]", v.getFriendlyTypeName(ExpressionHost.DEFAULT));

        // Setting the same text again does not count as a modification, while setting different
        // text does.
        v.setExpression(new TextExpression("null"));
        assertFalse(v.wasModified());
        v.setExpression(new TextExpression("1"));
        assertTrue(v.wasModified());
    }

    @Test
    void variableStreamsOfVersionOneResetConstantExpressions() throws Exception {
        WFNameValueTuple tuple = new WFNameValueTuple() {
            public String getName() { return "n"; }
            public String getTypeName() { return "java.lang.Integer"; }
            public Object getValue() { return 4; }
        };
        WFExpressionVariable v = new WFExpressionVariable(tuple, 0);
        // A tuple-built expression is constant, and that survives a serialization round trip.
        assertTrue(v.getExpression().isConstant());
        byte[] bytes = ExpressionTest.write(v);
        WFExpressionVariable same = (WFExpressionVariable) ExpressionTest.read(bytes);
        assertTrue(same.getExpression().isConstant());
        assertEquals(v, same);

        // In a copy of the stream, the last byte of the first match of a fixed six-byte pattern is
        // changed from 2 to 1; the expression read back is then no longer constant but still
        // evaluates to 4.
        byte[] v1 = bytes.clone();
        for (int i = 0; i + 5 < v1.length; i++) {
            if (v1[i] == 0x77 && v1[i + 1] == 4 && v1[i + 2] == 0 && v1[i + 3] == 0 && v1[i + 4] == 0 && v1[i + 5] == 2) {
                v1[i + 5] = 1;
                break;
            }
        }
        WFExpressionVariable old = (WFExpressionVariable) ExpressionTest.read(v1);
        assertFalse(old.getExpression().isConstant());
        assertEquals(4, old.evaluate(workflow()));
    }
}
