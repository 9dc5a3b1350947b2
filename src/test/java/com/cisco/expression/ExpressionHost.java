/*
 * Supplies the expression engine the editor tests run against. install() puts a Mockito instance
 * of Fake in place as the ExpressionManager and keeps the bridge it returns, and clear() drops
 * both. Fake.parse turns text into plain values, Ref and Sum nodes or Selections, reading the
 * context to decide which names exist, while convert, the encoding methods and DEFAULT supply the
 * types, conversions and options an editor lists. StringEncoder, StringDecoder and context() build
 * the encoders, decoders and contexts that tests hand to validators and panels. All state is
 * static, so install must run before a panel is built and clear after each test.
 */
package com.cisco.expression;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The host's part for expression tests: a small stand-in for the engine's expression language,
 * installed through ExpressionManager.setManager and removed again by clear().
 *
 * <p>Language of the fake: {@code ""} (the context's empty result), {@code null}, {@code true},
 * {@code false}, {@code 12} (Integer), {@code 12L} (Long), {@code "text"} (String),
 * {@code -- sel --} (a known selection), {@code name} (a variable node; without a context any name,
 * with one only a name it holds), {@code a + b} (a sum node). Any other character is a lexical error carrying its 1-based line and column.
 * Conversions: identity; anything to String (format "hex" for integers, "quoted" wraps in
 * {@code <>}); String to Integer. Encoding String from Integer or String takes the options
 * "dec" and "hex" (for Integer) or none; decoding String to Integer or String takes none.
 */
final class ExpressionHost {

    /**
     * Only static members; never instantiated.
     */
    private ExpressionHost() {
    }

    /**
     * Both fields are set by install and nulled by clear, and every test shares them.
     */
    static ExpressionManager manager;
    /**
     * The bridge returned by setManager; tests use it to push text and passwords into panels as
     * the host would.
     */
    static ExpressionBridge bridge;

    static ExpressionManager install() {
        // A Mockito instance skips Manager's constructor (which needs the ManagerManager) while
        // keeping the fake's real method bodies.
        ExpressionManager m = mock(Fake.class, CALLS_REAL_METHODS);
        bridge = ExpressionManager.setManager(m);
        manager = m;
        return m;
    }

    static void clear() {
        // Resets the manager that Expression holds, undoing setManager.
        Expression.setManager2Null();
        manager = null;
        bridge = null;
    }

    /** The default context: compresses types to their simple names and supports every type. */
    static final ExpressionContext DEFAULT = new SimpleExpressionContext() {
        // The three type names, in this order, that a type chooser lists.
        public Iterator getCompressTypes() {
            return Arrays.asList("Boolean", "Integer", "String").iterator();
        }
        public boolean isFriendly(Class type) {
            return true;
        }
        // Through typeOf, both "int" and "Integer" give Integer.class; unknown names give null.
        public Class expandType(String id) {
            return typeOf(id);
        }
        // Recurses through array components, so String[][] gives "String" + "[]" + "[]".
        public String compressType(Class type) {
            return type.isArray() ? compressType(type.getComponentType()) + "[]" : type.getSimpleName();
        }
        // Integer defaults to 0, String to "", and every other type to null.
        public Object getDefaultResult(Class type) {
            return type == Integer.class ? Integer.valueOf(0) : (type == String.class ? "" : null);
        }
        public boolean supports(Class type) {
            return true;
        }
    };

    /**
     * Only int and long have primitive spellings, and both map to the boxed class; parseClass
     * turns a null here into an error.
     */
    static Class typeOf(String id) {
        switch (id) {
            case "int": case "Integer": return Integer.class;
            case "long": case "Long": return Long.class;
            case "String": return String.class;
            case "Boolean": return Boolean.class;
            case "Object": return Object.class;
            default: return null;
        }
    }

    /** A variable reference; its type and finality are read from the context when parsed. */
    static final class Ref implements Identifier, Modifiable {
        final String key;
        final Class type;
        final boolean fin;

        Ref(String key, ExpressionContext ctx) {
            this.key = key;
            // Without a context the type stays null and the reference is not final.
            this.type = (ctx == null) ? null : ctx.getType(key);
            // Final only when the context both holds the key and marks it final.
            this.fin = (ctx != null) && ctx.containsKey(key) && ctx.isFinal(key);
        }
        public String getKey() { return key; }
        public int getIndex() { return -1; }
        public boolean isFinal() { return fin; }
        public Class getType() { return type; }
        public Object reduce(ExpressionContext context) { return this; }
        public void preprocess(ExpressionContext context) { }
        public Object evaluate(ExpressionContext context) throws ExpressionException {
            // A missing context or an absent key throws, so a parsed name can still fail at
            // evaluation.
            if ((context == null) || !context.containsKey(key)) {
                throw new ExpressionNotDefinedException("undefined identifier: " + key);
            }
            return context.get(key);
        }
        public Object evaluate(ExpressionContext context, Object[] args) throws ExpressionException {
            return evaluate(context);
        }
        public String getModifiableName() { return key; }
        public String getModifiableType() { return "variable"; }
        public void assign(Object value, ExpressionContext context) { context.put(key, value); }
        /**
         * Stores the stepped value and returns the old one for post, the new one otherwise: with
         * n=5, post returns 5 and leaves 6.
         */
        public Number increment(boolean post, ExpressionContext context) throws ExpressionException {
            Number old = (Number) evaluate(context), n = Expression.increment(old);
            context.put(key, n);
            return post ? old : n;
        }
        public Number decrement(boolean post, ExpressionContext context) throws ExpressionException {
            Number old = (Number) evaluate(context), n = Expression.decrement(old);
            context.put(key, n);
            return post ? old : n;
        }
        public String toString(boolean verbose) { return key; }
        public String toString() { return key; }
        /**
         * Equality and hash use only the key; the type is ignored.
         */
        public boolean equals(Object o) { return (o instanceof Ref) && key.equals(((Ref) o).key); }
        public int hashCode() { return key.hashCode(); }
    }

    /** The sum of two parts; reduces to a constant when both parts do. */
    static final class Sum implements Node {
        /**
         * Each part is a parsed result: a plain value or a node.
         */
        final Object left, right;

        Sum(Object left, Object right) {
            this.left = left;
            this.right = right;
        }
        public Class getType() { return Integer.class; }
        public Object reduce(ExpressionContext ctx) throws ExpressionException {
            Object l = Expression.reduceOf(left, ctx), r = Expression.reduceOf(right, ctx);
            // Folds to a constant only when neither part stays a node: "1 + 2" reduces to 3, while
            // "a + 1" keeps the Sum.
            return (l instanceof Node || r instanceof Node) ? this : add(l, r);
        }
        public void preprocess(ExpressionContext ctx) { }
        public Object evaluate(ExpressionContext ctx) throws ExpressionException {
            return add(Expression.valueOf(left, ctx), Expression.valueOf(right, ctx));
        }
        public Object evaluate(ExpressionContext ctx, Object[] args) throws ExpressionException {
            return evaluate(ctx);
        }
        private static Object add(Object l, Object r) {
            // Both parts go through intValue, so a Long is narrowed and the result is always
            // Integer, wrapping on overflow.
            return Integer.valueOf(((Number) l).intValue() + ((Number) r).intValue());
        }
        /**
         * Prints as "left + right", matching the text it was parsed from.
         */
        public String toString(boolean verbose) { return left + " + " + right; }
        public String toString() { return toString(false); }
    }

    /**
     * The result of parseClass: a resolved class plus whether "final" was given.
     */
    private static final class Descriptor implements ClassDescriptor {
        final Class type;
        final boolean fin;

        Descriptor(Class type, boolean fin) {
            this.type = type;
            this.fin = fin;
        }
        public Class getType() { return type; }
        /**
         * The name comes from the context, so the same class can print differently per context.
         */
        public String getTypeName(ExpressionContext context) { return context.compressType(type); }
        public boolean isFinal() { return fin; }
    }

    /**
     * Abstract so Mockito can create it without running ExpressionManager's constructor; the real
     * bodies below still run.
     */
    abstract static class Fake extends ExpressionManager {

        public String getName() {
            return "ExpressionManager";
        }

        /**
         * Reverses the literal forms of parse: "x" gives "\"x\"", 12L gives "12L", a Class gives
         * its short name, and null gives "null".
         */
        public String stringOf(Object data) {
            if (data instanceof String) return "\"" + data + "\"";
            if (data instanceof Long) return data + "L";
            if (data instanceof Class) return DEFAULT.compressType((Class) data);
            return String.valueOf(data);
        }

        public Object parse(Reader reader, List names, ExpressionContext context) throws ExpressionException {
            StringBuilder b = new StringBuilder();
            try {
                // Reads the whole stream before parsing; a read failure becomes a lexical error.
                for (int c; (c = reader.read()) != -1; ) b.append((char) c);
            } catch (IOException e) {
                throw new ExpressionLexicalException("unable to read", e);
            }
            return parse(b.toString(), names, context);
        }

        public Object parse(String text, List names, ExpressionContext context) throws ExpressionException {
            String t = text.trim();
            // Blank text yields the context's empty result, or an EmptyExpressionException when
            // there is no context.
            if (t.isEmpty()) {
                if (context != null) return context.getEmptyResult();
                throw new EmptyExpressionException("no formula entered");
            }
            // Selections are matched first, so "-- sel --" wins when sel is among the names.
            for (Object name : names) {
                if (t.equals("-- " + name + " --")) return new Selection((String) name);
            }
            int plus = t.indexOf('+');
            // Splits at the first '+', so "1 + 2 + 3" nests to the right. A leading '+' or a
            // leading quote prevents the split.
            if (plus > 0 && !t.startsWith("\"")) {
                return new Sum(parse(t.substring(0, plus), names, context), parse(t.substring(plus + 1), names, context));
            }
            // Keywords are checked before identifiers, so null, true and false never become Ref
            // nodes.
            if (t.equals("null")) return null;
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            if (t.matches("-?\\d+L")) return Long.valueOf(t.substring(0, t.length() - 1));
            if (t.matches("-?\\d+")) return Integer.valueOf(t);
            // Needs length above 1, so a lone quote is not a String.
            if (t.length() > 1 && t.startsWith("\"") && t.endsWith("\"")) return t.substring(1, t.length() - 1);
            if (t.matches("[A-Za-z_]\\w*")) {
                // With a context, only held names parse; without one, any well-formed name becomes
                // a Ref.
                if (context != null && !context.containsKey(t)) {
                    throw new ExpressionNotDefinedException("undefined identifier: " + t, 1, 1);
                }
                return new Ref(t, context);
            }
            // Scans the untrimmed text, restarting the column after each newline, until a
            // character other than a letter, digit, space, tab, quote, '-' or '_' appears; if none
            // does, the last column is reported.
            int line = 1, col = 0;
            for (char c : text.toCharArray()) {
                if (c == '\n') { line++; col = 0; continue; }
                col++;
                if (!Character.isLetterOrDigit(c) && " \t\"-_".indexOf(c) < 0) break;
            }
            throw new ExpressionLexicalException("unexpected character", line, col);
        }

        public ClassDescriptor parseClass(String name, ExpressionContext context) throws ExpressionException {
            String t = name.trim();
            // "final int[][]" sets fin, strips two "[]" to get dim 2, and resolves "int" to
            // Integer.class.
            boolean fin = t.startsWith("final ");
            if (fin) t = t.substring(6).trim();
            int dim = 0;
            while (t.endsWith("[]")) {
                dim++;
                t = t.substring(0, t.length() - 2).trim();
            }
            Class type = typeOf(t);
            if (type == null) throw new ExpressionLexicalException("unknown type: " + t, 1, 1);
            // Creates a zero-size array only to obtain its class, here Integer[][].
            if (dim > 0) type = Array.newInstance(type, new int[dim]).getClass();
            return new Descriptor(type, fin);
        }

        public Class promote(Class from, boolean to) {
            return from;
        }

        public Object unwrap(Object data, Class from) {
            return data;
        }

        public Number increment(Number data) {
            // A Long stays Long; any other Number is narrowed to Integer first, so 2.5 becomes 3.
            return (data instanceof Long) ? (Number) Long.valueOf(data.longValue() + 1) : Integer.valueOf(data.intValue() + 1);
        }

        public Number decrement(Number data) {
            return (data instanceof Long) ? (Number) Long.valueOf(data.longValue() - 1) : Integer.valueOf(data.intValue() - 1);
        }

        public boolean isCompatible(Class to, Class from) {
            // A null source fits any type, and any type fits String; so Integer from String is
            // false.
            return (from == null) || to.isAssignableFrom(from) || (to == String.class);
        }

        public Class convertableTo(Class from, Class to) {
            return isCompatible(to, from) ? to : null;
        }

        public Object convert(Object from, Class to, String format) throws ExpressionException {
            // String targets are handled first: 255 with "hex" gives "ff", with "quoted" gives
            // "<255>", and the two formats never combine.
            if (to == String.class && from != null) {
                String s = (from instanceof Integer && "hex".equals(format))
                    ? Integer.toHexString((Integer) from) : String.valueOf(from);
                return "quoted".equals(format) ? "<" + s + ">" : s;
            }
            // A null source passes through unchanged, even for String.
            if (from == null || to.isInstance(from)) return from;
            // String to Integer is the only narrowing conversion; text that is not a number throws
            // a class cast error.
            if (to == Integer.class && from instanceof String) {
                try {
                    return Integer.valueOf((String) from);
                } catch (NumberFormatException e) {
                    throw new ExpressionClassCastException("not a number: " + from);
                }
            }
            throw new ExpressionClassCastException("cannot convert " + from.getClass().getSimpleName()
                + " to " + to.getSimpleName());
        }

        public String[] getEncodingInfo(Class type, Class to) {
            // Only encoding String from Integer has options, with "dec" listed first.
            return (type == String.class && to == Integer.class) ? new String[] {"dec", "hex"} : new String[0];
        }

        public String[] getDecodingInfo(Class type, Class to) {
            return new String[0];
        }

        public Class[] getEncodingSourceTypes(Class to) {
            // A String target accepts Integer and String sources; any other target accepts only
            // itself.
            return (to == String.class) ? new Class[] {Integer.class, String.class} : new Class[] {to};
        }

        public Class[] getDecodingResultTypes(Class from) {
            return (from == String.class) ? new Class[] {Integer.class, String.class} : new Class[] {from};
        }

        public void openEditor(ExpressionPanel expression, ExpressionPanel.Evaluator updater) {
        }

        public void openEditor(ExpressionPanel expression) {
        }

        public Iterator getSystemItemsFor(Class[] types, boolean calls) {
            List items = new ArrayList();
            for (Object item : new Object[] {Boolean.TRUE, Integer.class, String.class}) {
                // Each candidate is tested by its runtime class, so the two Class objects count as
                // Class, not as Integer or String.
                if (Expression.isAssignableTo(item.getClass(), types)) items.add(item);
            }
            return items.iterator();
        }

        public ExpressionContext getDefaultContext() {
            return DEFAULT;
        }

        public boolean isKeyword(String word) {
            // Exactly the three literal words parse handles before names.
            return word.equals("null") || word.equals("true") || word.equals("false");
        }

        public void checkIdentifier(String id) throws ExpressionLexicalException {
            // Well-formed words that are keywords are refused too: "true" throws, "_x1" passes.
            if (!id.matches("[A-Za-z_]\\w*") || isKeyword(id)) {
                throw new ExpressionLexicalException("invalid identifier: " + id);
            }
        }

        public boolean isParameter(Class clazz) {
            return clazz == Integer.class || clazz == String.class;
        }

        public String encodePassword(String password) {
            // Prefixes the text, so "pw" becomes "enc:pw".
            return "enc:" + password;
        }
    }

    /** An encoder to String, as a host would hand one to a validator. */
    static final class StringEncoder extends ExpressionEncoder {
        public Class getEncodingType() {
            // A String encoding type; used with a validator, this gives a panel its encoding list.
            return String.class;
        }
    }

    /** A decoder from String, as a host would hand one to a modifiable validator. */
    static final class StringDecoder extends ExpressionDecoder {
        public Class getEncodingType() {
            // A String encoding type, for decoders.
            return String.class;
        }
    }

    /** A context holding the given name/value pairs (non-final). */
    static SimpleExpressionContext context(Object... pairs) {
        SimpleExpressionContext ctx = new SimpleExpressionContext("");
        // Arguments alternate name and value, so an even count is needed and each name must be a
        // String.
        for (int i = 0; i < pairs.length; i += 2) {
            ctx.put((String) pairs[i], pairs[i + 1], false);
        }
        return ctx;
    }

}
