package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Single-digit grammar that accepts the digit or a locale translation of it.
 */
public class SingleDigitWordGrammar extends SingleDigitGrammar {

   //--------------------------------------------------------------------------
   //
   // Private Constants
   //
   //--------------------------------------------------------------------------

   /** Serial version UID. */
   static final long serialVersionUID = 7024926957737645356L;

   /** Current serial version ID. */
   private static final int CURRENT_VERSION = 1;

   //--------------------------------------------------------------------------
   //
   // Private Methods
   //
   //--------------------------------------------------------------------------

   /** Serialization format version. */
   private static int getVersionID() {
      // Versioned independently of SingleDigitGrammar; each class level writes its own number.
      return CURRENT_VERSION;
   }

   //--------------------------------------------------------------------------
   //
   // Protected Constructors
   //
   //--------------------------------------------------------------------------

   /** Reflection constructor. */
   protected SingleDigitWordGrammar() {
   }

   //--------------------------------------------------------------------------
   //
   // Public Constructors
   //
   //--------------------------------------------------------------------------

   /**
    * Creates a single-digit-word grammar.
    * <p>
    * @param digit a single DTMF digit.
    */
   public SingleDigitWordGrammar(char digit) {

      // All constructors delegate unchanged; the digit check happens in SingleDigitGrammar.
      super(digit);
   }

   /**
    * Creates a single-digit-word grammar.
    * <p>
    * @param digit a single DTMF digit.
    * @param tag a tag string.
    */
   public SingleDigitWordGrammar(char digit, String tag) {

      super(digit, tag);
   }

   /**
    * Creates a single-digit-word grammar.
    * <p>
    * @param digit a single DTMF digit.
    * @param locale a locale.
    */
   public SingleDigitWordGrammar(char digit, Locale locale) {

      super(digit, locale);
   }

   /**
    * Creates a single-digit-word grammar.
    * <p>
    * @param digit a single DTMF digit.
    * @param tag a tag string.
    * @param locale a locale.
    */
   public SingleDigitWordGrammar(char digit, String tag, Locale locale) {

      super(digit, tag, locale);
   }

   //--------------------------------------------------------------------------
   //
   // Extended Methods
   //
   //--------------------------------------------------------------------------

   /** Override: add word flag. */
   public Properties toDigit() {

      // Get base-class properties.
      Properties p = super.toDigit();

      // Add word marker property.
      p.setProperty("word", "true");

      // Return tagged digits.
      return p;
   }

   //--------------------------------------------------------------------------
   //
   // Object Methods
   //
   //--------------------------------------------------------------------------

   /** Override: equals. */
   public boolean equals(Object object) {

      // Check type.
      if (object instanceof SingleDigitWordGrammar &&
          super.equals(object)) {

         // Only a type check is added; digit, tag and base state are compared by
         // SingleDigitGrammar.equals. No fields are added, so the inherited hashCode stays
         // consistent.
         return true;
      }

      // Not equal.
      return false;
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

    /**
     * Only the version number is written, since this class has no fields of its own; the number
     * still lets a later format be told apart.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException {

        // Write serial version.
        out.writeInt(getVersionID());

        // Write object.
        writeObjectCurrentVersion(out);
    }

    /**
     * Empty because nothing beyond the version is written; must stay in step with
     * writeObjectCurrentVersion.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
    }

    private void readObjectIncompatibleVersion(int version,
     ObjectInputStream in)
    throws IOException, ClassNotFoundException {

        // Every version lands in default and is refused; an older format would need its own case
        // here.
        switch (version) {

            // Other versions:
            default:
            throw new IOException
            (
                "unsupported version format: " + version
            );
        }
    }
}
