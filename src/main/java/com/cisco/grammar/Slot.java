package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Slot/Value pair.
 */
public class Slot extends Command {

   //--------------------------------------------------------------------------
   //
   // Private Constants
   //
   //--------------------------------------------------------------------------

   /** Serial version UID. */
   static final long serialVersionUID = -2411849549691117368L;

   /** Current serial version ID. */
   private static final int CURRENT_VERSION = 1;

   //--------------------------------------------------------------------------
   //
   // Private Methods
   //
   //--------------------------------------------------------------------------

   /** Serialization format version. */
   private static int getVersionID() {
      // Written before the fields; readObject refuses any other value.
      return CURRENT_VERSION;
   }

   //--------------------------------------------------------------------------
   //
   // Private Members
   //
   //--------------------------------------------------------------------------

   /** Slot name. */
   private String name;

   /** Slot value. */
   private Value value;

   //--------------------------------------------------------------------------
   //
   // Protected Constructors
   //
   //--------------------------------------------------------------------------

   /** Reflection constructor. */
   protected Slot() {

      // Always throws; a Slot can only be built with a name.
      throw new IllegalStateException("invalid constructor");
   }

   //--------------------------------------------------------------------------
   //
   // Public Constructors
   //
   //--------------------------------------------------------------------------

   /**
    * Creates a slot with given name.
    * <p>
    * @param name a slot name.
    */
   public Slot(String name) {

      this(name, null);
   }

   /**
    * Creates a slot with given name and value.
    * <p>
    * @param name a slot name.
    * @param value a slot value.
    */
   public Slot(String name, Value value) {

      // name is never null after construction; equals and hashCode use it unchecked.
      if (name == null) {
         throw new NullPointerException("invalid null slot name");
      }

      this.name = name;
      // A null value is replaced by an empty Token, so value is never null after construction or
      // setValue; equals, hashCode and clone rely on this.
      this.value = (value == null) ? new Token() : value;
   }

   //--------------------------------------------------------------------------
   //
   // Public Methods
   //
   //--------------------------------------------------------------------------

   /** Gets the slot name. */
   public String getName() {

      return this.name;
   }

   /** Sets the slot name. */
   public void setName(String name) {

      if (name == null) {
         throw new NullPointerException("invalid null slot name");
      }

      this.name = name;
   }

   /** Gets the slot value. */
   public Value getValue() {

      return this.value;
   }

   /** Sets the slot value. */
   public void setValue(Value value) {

      this.value = (value == null) ? new Token() : value;
   }

    // Documentation inherited.
    public boolean equals(Object object) {

        // Base class checks type.
        if (super.equals(object) && object instanceof Slot) {

            Slot s = (Slot)object;

            // Check member equality.
            if (!this.name.equals(s.name)) {
                return false;
            }

            // Both name and value are compared with equals, not by identity.
            return this.value.equals(s.value);
        }

        return false;
    }

    // Documentation inherited.
    public int hashCode() {

        // Uses the same two fields as equals, so equal slots hash alike.
        return this.name.hashCode() ^ this.value.hashCode();
    }

   //------------------------------------------------------------------------------
   // DEEP-CLONE
   //------------------------------------------------------------------------------

   /**
    * Returns a deep-clone of the slot and its value.
    */
   public Object clone() {

        // Clone slot-shell.
        Slot s = (Slot)super.clone();

        // Clone value.
        s.value = (Value)this.value.clone();

        // The copy shares the name String but holds the result of value.clone() rather than the
        // original value reference.
        return s;
   }

   //------------------------------------------------------------------------------
   // TO STRING
   //------------------------------------------------------------------------------

   // Documentation inherited.
   public String toString() {

      return "Slot[" + paramString() + "]";
   }

   public String paramString() {

      // Slot("city") prints as "Slot[name=city,value=Token[null]]", since the default value is an
      // empty Token.
      return "name=" + this.name + "," + "value=" + this.value;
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

            readObjectCurrentVersion(in);
        }
        else {

            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
    throws IOException {

        // Write serial version.
        out.writeInt(getVersionID());

        // Write object.
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

        // Read order must mirror writeObjectCurrentVersion: name, then value.
        this.name = (String)in.readObject();
        this.value = (Value)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {

        out.writeObject(this.name);
        out.writeObject(this.value);
    }

    private void readObjectIncompatibleVersion(int version,
     ObjectInputStream in)
    throws IOException, ClassNotFoundException {

        // Any version but the current one is refused.
        throw new IOException
        (
            "unsupported version format: " + version
        );
    }
}
