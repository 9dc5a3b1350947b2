package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Token value.
 */
public class Token extends Value {

   //--------------------------------------------------------------------------
   //
   // Private Constants
   //
   //--------------------------------------------------------------------------

   /** Serial version UID. */
   static final long serialVersionUID = 3541878602889991959L;

   /** Current serial version ID. */
   private static final int CURRENT_VERSION = 1;

   //--------------------------------------------------------------------------
   //
   // Private Methods
   //
   //--------------------------------------------------------------------------

   /** Serialization format version. */
   private static int getVersionID() {
      return CURRENT_VERSION;
   }

   //--------------------------------------------------------------------------
   //
   // Private Members
   //
   //--------------------------------------------------------------------------

   /** Qualified object. */
   private Object object;

   //--------------------------------------------------------------------------
   //
   // Public Constructors
   //
   //--------------------------------------------------------------------------

   /** Instantiates token with null object reference. */
   public Token() {

      // A null object is allowed; equals, hashCode and paramString all handle it.
      this(null);
   }

   /**
    * Instantiates a token with qualified object.
    * <P>
    * To be effective, the qualified object needs: <ul>
    * <li>an equals() and hashCode() method that conform to the Object contract.
    * <li>a toString() method that provides a recognizable name for the token.
    * </ul> Primitive Object types provide these methods. If not included,
    * then the effectiveness of the token is determined by the qualifying
    * object reference, and the <i>reference identity</i> of the
    * qualifying object.
    * <P>
    * @param object an object reference representing the token.
    */
   public Token(Object object) {

      // Stored by reference; later changes to the object show through the token.
      this.object = object;
   }

   //--------------------------------------------------------------------------
   //
   // Public Methods
   //
   //--------------------------------------------------------------------------

   /** Gets the qualifying object of the token. */
   public Object getObject() {

      return this.object;
   }

   /** Sets the qualifying object of the token. */
   public void setObject(Object object) {

      // hashCode follows the object, so changing it while the token sits in a hash-based
      // collection loses the entry.
      this.object = object;
   }

   // Documentation inherited.
   public boolean equals(Object object) {

      // Base class checks type.
      if (super.equals(object) && object instanceof Token) {

         // Cast.
         Token t = (Token)object;

         // Object equality.
         return (this.object == null) ?
            t.object == null : this.object.equals(t.object);
      }

      // Reached for null, other types, or a failed base check.
      return false;
   }

   // Documentation inherited.
   public int hashCode() {

      // Null maps to 0; equal objects give equal hashes, keeping this consistent with equals.
      return (this.object == null) ? 0 : this.object.hashCode();
   }

   //------------------------------------------------------------------------------
   // TO STRING
   //------------------------------------------------------------------------------

   // Documentation inherited.
   public String toString() {

      return "Token[" + paramString() + "]";
   }

    // Documentation inherited.
    public String paramString() {

        // String.valueOf turns null into "null": new Token() prints "Token[null]", new
        // Token("yes") prints "Token[yes]".
        return String.valueOf(this.object);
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

        // Accepts any object the stream holds, including null.
        this.object = in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {

        // The object must be serializable, or writing the token fails with
        // NotSerializableException.
        out.writeObject(this.object);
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
