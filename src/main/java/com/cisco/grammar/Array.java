package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A Value containing a one-dimensional array of Values. Any number of Values
 * may be in the array, and they may be of different types from each other.
 *
 * <b>Note</b> regarding equals() and hashCode(): this class relies on List containing other objects,
 *             so each object in the list must properly implement equals() and hashCode(), and hashCode()
 *             must be consistent with equals().
 *
 * @see Grammar
 * @see Value
 **/
public final class Array extends Value {

    // **********************************************************************
    // **********************************************************************

    // Class Data

    private static final int CURRENT_VERSION = 1;
    static final long serialVersionUID = -3179623641845219581L;


    // **********************************************************************
    // **********************************************************************

    // Private Methods

    private static int getVersionID() {
        return CURRENT_VERSION;
    }


    // **********************************************************************
    // **********************************************************************

    // Data

    private List values;


    // **********************************************************************
    // **********************************************************************

    // Construction

    /**
     * Construct the array.
     **/
    public Array() {
        values = new ArrayList(5);
    }


    // **********************************************************************
    // **********************************************************************

    // Array Methods

    /**
     * Create an iterator over the Values.
     *
     * @return  the iterator
     **/
    public ListIterator iterator() {
        final ListIterator iterator = values.listIterator();
        // The wrapper keeps the list holding only Values. Here set and add reject null with
        // IllegalArgumentException and non-Values with ClassCastException, while the direct
        // methods throw NullPointerException for null.
        return new ListIterator() {
            public boolean hasNext() {
                return iterator.hasNext();
            }

            public Object next() {
                return iterator.next();
            }

            public boolean hasPrevious() {
                return iterator.hasPrevious();
            }

            public Object previous() {
                return iterator.previous();
            }

            public int nextIndex() {
                return iterator.nextIndex();
            }

            public int previousIndex() {
                return iterator.previousIndex();
            }

            public void remove() {
                iterator.remove();
            }

            public void set(Object o) {
                if (o instanceof Value)
                    iterator.set(o);
                else if (o == null)
                    throw new IllegalArgumentException("invalid null value");
                else
                    throw new ClassCastException("not a value: " + o.getClass().getName());
            }

            public void add(Object o) {
                if (o instanceof Value)
                    iterator.add(o);
                else if (o == null)
                    throw new IllegalArgumentException("invalid null value");
                else
                    throw new ClassCastException("not a value: " + o.getClass().getName());
            }
        };
    }

    /**
     * Get a Value from the array.
     *
     * @return  the Value
     **/
    public Value get(int i) {
        // Throws IndexOutOfBoundsException for i outside 0..size()-1, as List does.
        return (Value) values.get(i);
    }

    /**
     * Set a Value into the array.
     *
     * @param i  the index
     * @param value  the Value
     **/
    public void set(int i, Value value) {
        // Null is refused so that every element can be cast to Value and cloned.
        if (value == null)
            throw new NullPointerException("invalid null value");
        values.set(i, value);
    }

    /**
     * Add a Value to the Array.
     *
     * @param value  the Value
     **/
    public void add(Value value) {
        if (value == null)
            throw new NullPointerException("invalid null value");
        values.add(value);
    }

    /**
     * Insert a Value into the Array.
     *
     * @param value  the Value
     * @param i  the index
     **/
    public void add(int i, Value value) {
        if (value == null)
            throw new NullPointerException("invalid null value");
        // i may equal size() to append. Later values shift right, e.g. inserting x at 1 in [a,b]
        // gives [a,x,b].
        values.add(i, value);
    }

    /**
     * Remove a Value from the Array.
     *
     * @param i  the index
     **/
    public void remove(int i) {
        values.remove(i);
    }

    /**
     * Get the number of Values in the Array.
     *
     * @return  the number of Values
     **/
    public int size() {
        return values.size();
    }

    /**
     * Return whether the array is empty.
     *
     * @return  whether it is empty
     **/
    public boolean isEmpty() {
        return values.isEmpty();
    }


    // **********************************************************************
    // **********************************************************************

    // Object virtual overrides

    /**
     * Return whether the object equals another. Two Arrays are equal if they contain
     * equal Values in the same order. More precisely, an Array of length N is equal
     * to another Array if it contains N Values each of which equals the corresponding
     * Value in the other Array.
     *
     * @return  whether they are equal
     */
    @Override
    public boolean equals(Object object) {
        // Order matters: [a,b] and [b,a] are not equal. Both super.equals and the type check must
        // hold before the lists are compared.
        if (super.equals(object) && object instanceof Array)
            return values.equals(((Array) object).values);
        return false;
    }

    @Override
    public int hashCode() {
        // Derived only from the contained Values, so two Arrays with equal lists hash alike.
        return values.hashCode();
    }


    // **********************************************************************
    // **********************************************************************

    // AbstractCloneable virtual overrides

    /**
     * Create a deep copy of the object.
     *
     * @return  the copy
     */
    @Override
    public Object clone() {
        // Every element of the copy's list is replaced by a clone of that element.
        Array a = (Array)super.clone();
        a.values = new ArrayList(values);
        ListIterator i = a.values.listIterator();
        while (i.hasNext())
            i.set(((Value)i.next()).clone());
        return a;
    }


    // **********************************************************************
    // **********************************************************************

    // AbstractParameterString virtual overrides

    @Override
    public String toString() {
        return "Array[" + paramString() + "]";
    }

    @Override
    public String paramString() {
        // buf stays null until the first element, so an empty array gives "" and commas go only
        // between elements, e.g. three values give "v1,v2,v3".
        StringBuffer buf = null;
        Iterator i = values.iterator();
        while (i.hasNext()) {
            if (buf == null)
                buf = new StringBuffer();
            else
                buf.append(',');
            buf.append(i.next());
        }
        return buf == null ? "" : buf.toString();
    }


    // **********************************************************************
    // **********************************************************************

    // Serialization

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Every stream form starts with a version int. Any other version is rejected with an
        // IOException.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The whole list object comes from the stream, so its class and element types are whatever
        // was written.
        values = (List)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(values);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }


}
