/*
 * Structure keeps an ordered list of Slot objects as a Value. Callers can append slots, walk and
 * edit them through a ListIterator that only takes Slot instances, compare structures by list
 * equality, deep-clone them and serialize them. add() and the wrapped iterator only let non-null
 * Slot instances into the list, and clone() relies on this when it casts each element. On the
 * wire, the data is an int version number followed by the list itself.
 */
package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Collection of slot-value pairs.
 */
public final class Structure extends Value {

   //--------------------------------------------------------------------------
   //
   // Private Constants
   //
   //--------------------------------------------------------------------------

   /** Serial version UID. */
   static final long serialVersionUID = -4253051777245800344L;

   /** Current serial version ID. */
   private static final int CURRENT_VERSION = 1;

   //--------------------------------------------------------------------------
   //
   // Private Methods
   //
   //--------------------------------------------------------------------------

   /** Serialization format version. */
   private static int getVersionID() {
      // readObject compares the incoming int against this value; any other number is refused.
      return CURRENT_VERSION;
   }

   //--------------------------------------------------------------------------
   //
   // Private Members
   //
   //--------------------------------------------------------------------------

   /** Slot collection. */
   private List slots = new LinkedList();

   //--------------------------------------------------------------------------
   //
   // Public Methods
   //
   //--------------------------------------------------------------------------

    /** Returns a list iterator of the slots, in proper sequence. */
    public ListIterator iterator() {

        // Get iterator.
        final ListIterator iterator = this.slots.listIterator();

        // Return typed iterator.
        return new ListIterator() {
            // Navigation and removal pass straight to the LinkedList iterator, so calling
            // add(Slot) on the structure during a walk makes that iterator fail as LinkedList
            // iterators do.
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
                // Only Slot instances reach the list. Null gets IllegalArgumentException here,
                // unlike the NullPointerException from add(Slot), and any other type gets
                // ClassCastException naming its class.
                if (o instanceof Slot) {
                    iterator.set(o);
                }
                else if (o == null) {
                    throw new IllegalArgumentException("invalid null slot");
                }
                else {
                    throw new
                    ClassCastException("not a slot: " + o.getClass().getName());
                }
            }
            public void add(Object o) {
                // add() uses the same checks as set(), so inserting mid-walk cannot put a non-Slot
                // into the list.
                if (o instanceof Slot) {
                    iterator.add(o);
                }
                else if (o == null) {
                    throw new IllegalArgumentException("invalid null slot");
                }
                else {
                    throw new
                    ClassCastException("not a slot: " + o.getClass().getName());
                }
            }
        };
    }

    /** Appends named slot to the end of the slot list. */
    public void add(Slot slot) {

        // Rejecting null here keeps clone() from calling clone() on a null element.
        if (slot == null) {
            throw new NullPointerException("invalid null slot");
        }

        this.slots.add(slot);
    }

   /** Gets number of slots in collection. */
   public int size() {

      return this.slots.size();
   }

   /** Returns true if the collection has no slots. */
   public boolean isEmpty() {

      return this.slots.isEmpty();
   }

    // Documentation inherited.
    public boolean equals(Object object) {

        // Base class checks type.
        if (super.equals(object) && object instanceof Structure) {

            // Check member equality.
            return this.slots.equals(((Structure)object).slots);
        }

        // Slot lists compare element by element in order through Slot.equals, so structures
        // holding the same slots in a different order are not equal.
        return false;
    }

    // Documentation inherited.
    public int hashCode() {

        // Only the slot list feeds the hash, which matches equals, because equal lists give equal
        // List hash codes.
        return this.slots.hashCode();
    }

   //------------------------------------------------------------------------------
   // DEEP-CLONE
   //------------------------------------------------------------------------------

   /**
    * Returns a deep-clone of the structure and its values.
    */
   public Object clone() {

        // Clone structure-shell.
        Structure s = (Structure)super.clone();
        // Replacing the field gives the clone a list of its own, so adding or removing slots in
        // one structure does not touch the other.
        s.slots = new LinkedList(this.slots);

        // Clone all values.
        for (ListIterator i=s.slots.listIterator(); i.hasNext(); ) {
            // set() replaces the element that next() just returned with its clone, and Slot.clone
            // also clones the slot's value, so nested structures are copied as well. For two
            // slots, the loop runs twice and leaves no shared Slot.
            i.set(((Slot)i.next()).clone());
        }

        return s;
   }

   //------------------------------------------------------------------------------
   // TO STRING
   //------------------------------------------------------------------------------

   // Documentation inherited.
   public String toString() {

      return "Structure[" + paramString() + "]";
   }

    // Documentation inherited.
    public String paramString() {

        // buf stays null until the first slot, so an empty structure yields "", and commas appear
        // only between entries. For example, slots a and b give
        // "Slot[name=a,value=…],Slot[name=b,value=…]".
        StringBuffer buf = null;

        for (Iterator i=this.slots.iterator(); i.hasNext(); ) {
            if (buf == null) {
                buf = new StringBuffer();
            }
            else {
                buf.append(',');
            }
            buf.append(i.next());
        }

      return (buf == null) ? "" : buf.toString();
   }

    //--------------------------------------------------------------------------
    //
    // Serialization Methods
    //
    //--------------------------------------------------------------------------

    private void readObject(ObjectInputStream in)
     throws IOException, ClassNotFoundException {

        // Get serial version, and
        int v = in.readInt();

        // ... handle accordingly.
        if (v == getVersionID()) {

            // Only version 1 reads the list.
            readObjectCurrentVersion(in);
        }
        else {

            // Any other version number ends in an IOException.
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * The version int goes first so that readObject can choose a format before it reads the list.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException {

        // Write serial version.
        out.writeInt(getVersionID());

        // Write object.
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

        // The list comes back from the same position writeObjectCurrentVersion wrote it, right
        // after the version int.
        this.slots = (List)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {

        out.writeObject(this.slots);
    }

    private void readObjectIncompatibleVersion(int version,
     ObjectInputStream in)
    throws IOException, ClassNotFoundException {

        throw new IOException
        (
            "unsupported version format: " + version
        );
    }
}
