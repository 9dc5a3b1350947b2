package com.cisco.expression;

import com.cisco.util.Collections;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Simple ExpressionContext implementation that allows values associated with
 * identifiers to be defined (e.g. put) and removed (e.g. remove).
 * 
 * <p>This implementation provides a simple mapping from identifiers to values
 * that is maintained in memory. Each identifier value is kept in a single
 * Data object, reachable both by its key and by its index.
 * 
 * @see ExpressionContext
 */
public class SimpleExpressionContext extends ExpressionContext {

    /**
     * synchronized map of Data objects keyed by their String identifier.
     */
    protected final Map map =
        Collections.synchronizedMap(new HashMap(16));

    /**
     * list of Data objects for ordered access by "index". The Data
     * object's "index" field is the index within this list.
     */
    protected final List list = new ArrayList(16);

    /**
     * PrintStream the expressions can use.
     */
    protected PrintStream out = null;


    /**
     * Create an instance.
     */
    public SimpleExpressionContext() {
    }

    /**
     * Create an instance.
     * @param empty An object to treat as "null" or empty value.
     */
    public SimpleExpressionContext(Object empty) {
        this(empty, null);
    }

    /**
     * Create an instance.
     * @param empty An object to treat as "null" or empty value.
     * @param out PrintStream for the expressions to use.
     */
    public SimpleExpressionContext(Object empty, PrintStream out) {
        super(empty);
        this.out = out;
    }


    /**
     * Removed entries leave a null slot rather than shrinking the list, so this counts removed
     * slots too. For example, after three puts and one remove, this is still 3.
     */
    protected int maxIndex0() {
        return list.size();

    }

    protected Iterator keys0() {
        return map.keySet().iterator();
    }

    /**
     * Returns -1 for an undefined key. An index, once assigned, never changes for that Data
     * object.
     */
    protected int indexOf0(String key) {
        Data d = (Data) map.get(key);
        return ((d == null) ? -1 : d.index);

    }

    protected Class getType0(String key) {
        Data d = (Data) map.get(key);
        return ((d == null) ? null : d.type);

    }

    /**
     * Returns null both for an out-of-range index and for a slot emptied by remove.
     */
    protected Class getType0(int index) {
        try {
            Data d = (Data) list.get(index);
            return ((d == null) ? null : d.type);

        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * An undefined key reports as final, so callers treat it as unchangeable.
     */
    protected boolean isFinal0(String key) {
        Data d = (Data) map.get(key);
        return ((d == null) ? true : d.isFinal);
    }

    /**
     * As with the key form, out-of-range and removed slots report as final.
     */
    protected boolean isFinal0(int index) {
        try {
            Data d = (Data) list.get(index);
            return ((d == null) ? true : d.isFinal);

        } catch (IndexOutOfBoundsException e) {
            return true;
        }
    }

    protected Object get0(String key) {
        Data d = (Data) map.get(key);
        return ((d == null) ? null : d.value);
    }

    protected Object get0(int index) {
        try {
            Data d = (Data) list.get(index);
            return ((d == null) ? null : d.value);

        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    protected boolean containsKey0(String key) {
        return map.containsKey(key);
    }

    /**
     * A removed slot is null, so it counts as not contained even though it is within maxIndex0().
     */
    protected boolean containsIndex0(int index) {
        try {
            Data d = (Data) list.get(index);
            return (d != null);

        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * Creates a non-final mapping when the key is new. A new key then needs a non-null value,
     * since its type is taken from the value's class.
     */
    protected Object put0(String key, Object value) {
        return put(key, value, false);
    }

    /**
     * This never creates a mapping. A removed slot and an out-of-range index fail with different
     * IllegalStateException classes; the second one wraps the cause.
     */
    protected Object put0(int index, Object value) {
        try {
            // The lock is on map because put and remove change map and list together under the
            // same lock. The list itself is not synchronized.
            synchronized (map) {
                Data d = (Data) list.get(index);

                if (d == null) {
                    throw new IllegalStateException
                    ("mapping no longer defined: " + index);
                }

                return d.set(value);
            }

        } catch (IndexOutOfBoundsException e) {
            throw new
            com.cisco.lang.IllegalStateException
            ("mapping not defined: " + index, e);
        }
    }

    /**
     * Falls back to System.out when no stream was given or it was set to null.
     */
    public PrintStream out() {
        return (out != null) ? out : System.out;
    }


    /**
     * Sets the output PrintStream for expressions to use.
     * @param out PrintStream
     */
    public void setOut(PrintStream out) {
        this.out = out;
    }

    /**
     * Define or set the value mapped to the given identifier.
     * @param key String identifier
     * @param type Class for mapping (required when identifer is not already
     * defined)
     * @param value Object value for mapping
     * @exception NullPointerException if type is null
     * @exception ClassCastException if specified type or value class is not
     * the expected value type
     * @exception IllegalStateException if existing mapping is defined as final
     */
    public Object put(String key, Class type, Object value) {
        return put(key, type, value, false);
    }

    /**
     * Define or set the value mapped to the given identifier. The final
     * attribute is ignored if an existing mapping is defined.
     * @param key String identifier
     * @param value Object value
     * @param isFinal true if the identifier mapping is considered "final"
     * @exception NullPointerException if value is null and no mapping is
     * defined yet
     * @exception IllegalStateException if existing mapping is defined as final
     */
    public Object put(String key, Object value, boolean isFinal) {

        // Map and list must change together under this lock so that a new Data's index equals its
        // list position. For example, with 3 slots the new key gets index 3 and is appended at
        // position 3.
        synchronized (map) {
            Data d = (Data) map.get(key);

            if (d == null) {
                d = new Data(key, list.size(), value, isFinal);
                map.put(key, d);
                list.add(d);
                return null;
            }

            // For an existing mapping the isFinal argument is ignored. Data.set enforces finality
            // and the stored type.
            return d.set(value);
        }
    }

    /**
     * Define or set the value and type mapped to the given identifier.
     * @param key String identifier
     * @param type Class for mapping (required when identifier is not already
     * defined)
     * @param value Object value for mapping
     * @param isFinal true if the identifier mapping is considered "final"
     * @exception NullPointerException if type is null
     * @exception ClassCastException if specified type or value class is not
     * the expected value type
     * @exception IllegalStateException if existing mapping is defined as final
     */
    public Object put(String key, Class type, Object value, boolean isFinal) {

        synchronized (map) {
            Data d = (Data) map.get(key);

            if (d == null) {
                d = new Data(key, list.size(), type, value, isFinal);
                map.put(key, d);
                list.add(d);
                return null;
            }

            // The null type check applies only to an existing mapping. For a new one, the Data
            // constructor throws instead.
            if (type == null) {
                throw new NullPointerException("invalid null type");
            }

            // Requires the exact same Class; a subclass or interface of the stored type is
            // rejected.
            if (!d.type.equals(type)) {
                throw new
                ClassCastException("invalid type: " + type.getName());
            }

            return d.set(value);
        }
    }

    /**
     * Remove the value mapped to/associated with the given identifier.
     * It is not considered an error to remove a mapping that is not defined.
     * @param key String identifier
     * @exception IllegalStateException if existing mapping is defined as
     * final
     */
    public Object remove(String key) {

        synchronized (map) {
            // Removing first and then restoring a final entry happens under the lock, so other
            // threads never see the key missing.
            Data d = (Data) map.remove(key);

            if (d == null) {
                return null;

            } else if (d.isFinal) {
                map.put(key, d);

                throw new
                IllegalStateException
                ("invalid operation on final identifier: " + key);
            }

            try {
                // The slot is nulled, not removed, so other entries keep valid indices. Putting
                // the same key again appends a new slot, which gives it a new index.
                list.set(d.index, null);

            } catch (IndexOutOfBoundsException e) {
                // shouldn't happen
            }

            return d.value;
        }
    }


    /**
     * Internal representation of a data object maintained within the internal
     * map for a mapping.
     */
    protected static class Data {

        /**
         * The key for the mapping.
         */
        public final String key;

        /**
         * Index within the list.
         */
        public final int index;

        /**
         * The type for this value.
         */
        public final Class type;

        /**
         * Whether this mapping's value should be considered final (and not
         * allowed to be changed).
         */
        public final boolean isFinal;

        /**
         * The value for the mapping.
         */
        public Object value = null;


        /**
         * Create an instance.
         * @param key The key for the mapping.
         * @param index the index within the list
         * @param value The value for the mapping (type will be assumed from
         * class).
         * @param isFinal true if this mapping is not allowed to be changed
         * @exception NullPointerException if value is null
         */
        Data(String key, int index, Object value, boolean isFinal) {
            // With no explicit type, the type comes from the value, so a null value cannot define
            // a mapping.
            if (value == null) {
                throw new
                NullPointerException("invalid null value; no type defined");
            }
            this.key = key;
            this.index = index;
            this.type = value.getClass();
            this.value = value;
            this.isFinal = isFinal;
        }

        /**
         * Create an instance.
         * @param key The key for the mapping.
         * @param index the index within the list
         * @param type The type to use for the mapping.
         * @param value The value for the mapping.
         * @param isFinal true if this mapping is not allowed to be changed
         * @exception NullPointerException if type is null
         * @exception ClassCastException if value is not an instance of the
         * specified type
         */
        Data(String key, int index, Class type, Object value, boolean isFinal) {
            if (type == null) {
                throw new NullPointerException("invalid null type");
            }
            this.key = key;
            this.index = index;
            this.type = type;
            // With an explicit type, null is allowed and is stored without a type check.
            if (value == null) this.value = null;
            else if (type.isInstance(value)) this.value = value;
            else throw new
                    ClassCastException
                    ("invalid type: " + value.getClass().getName());
            this.isFinal = isFinal;
        }

        /**
         * Set this mapping's value.
         * @param value Object value for this mapping (null is allowed)
         * @return The previously set value
         * @exception IllegalStateException if this value is not allowed to be
         * changed
         * @exception ClassCastException if value is not an instance of the
         * required type
         */
        Object set(Object value) {
            // Finality is checked before the type, so a final mapping rejects even an identical
            // value.
            if (isFinal) {
                throw new
                IllegalStateException
                ("invalid operation on final identifier: " + key);
            }
            Object old = this.value;
            if (value == null) this.value = null;
            else if (type.isInstance(value)) this.value = value;
            else throw new
                    ClassCastException
                    ("invalid type: " + value.getClass().getName());
            return old;
        }
    }
}
