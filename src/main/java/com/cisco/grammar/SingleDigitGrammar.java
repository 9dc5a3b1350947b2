package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Grammar that accepts a single digit.
 */
public class SingleDigitGrammar extends DigitGrammar {

   //--------------------------------------------------------------------------
   //
   // Private Constants
   //
   //--------------------------------------------------------------------------

   /** Serial version UID. */
   static final long serialVersionUID = 1319669319010436636L;

   /** Current serial version ID. */
   private static final int CURRENT_VERSION = 1;

   //--------------------------------------------------------------------------
   //
   // Private Properties
   //
   //--------------------------------------------------------------------------

   /** SingleDigit literal. */
   private char digit;

   /** SingleDigit hint string. */
   private String tag;
   
   //--------------------------------------------------------------------------
   //
   // Private Methods
   //
   //--------------------------------------------------------------------------
   
   /** Serialization format version. */
   private static int getVersionID() {
      // Written ahead of the fields in every stream. A change to the field layout needs a new
      // value here and a branch for the old one in readObjectIncompatibleVersion.
      return CURRENT_VERSION;
   }

   //--------------------------------------------------------------------------
   //
   // Protected Constructors
   //
   //--------------------------------------------------------------------------

   /** Reflection constructor. */
   protected SingleDigitGrammar() {

      // Always throws, so any subclass constructor that reaches this one, including through an
      // implicit super(), fails.
      throw new IllegalStateException("invalid ctor");
   }

   //--------------------------------------------------------------------------
   //
   // Public Constructors
   //
   //--------------------------------------------------------------------------

   /**
    * Creates a single digit grammar.
    * <p>
    * @param digit a single DTMF digit.
    */
   public SingleDigitGrammar(char digit) {

      this(digit, null, null);
   }

   /**
    * Creates a single digit grammar.
    * <p>
    * @param digit a single DTMF digit.
    * @param tag a hint string.
    */
   public SingleDigitGrammar(char digit, String tag) {

      this(digit, tag, null);
   }

   /**
    * Creates a single digit grammar.
    * <p>
    * @param digit a single DTMF digit.
    * @param locale a locale.
    */
   public SingleDigitGrammar(char digit, Locale locale) {

      this(digit, null, locale);
   }

   /**
    * Creates a single digit grammar.
    * <p>
    * @param digit a single DTMF digit.
    * @param tag a hint string.
    * @param locale a locale.
    */
   public SingleDigitGrammar(char digit, String tag, Locale locale) {

      // super(locale) must run first; the digit is checked only afterwards.
      super(locale);

      // Must be valid DTMF digit.
      digitToIndex(digit);

      // Fields are assigned only after digitToIndex has checked the digit; its return value is not
      // needed here.
      this.digit = digit;
      this.tag = tag;
   }

   //--------------------------------------------------------------------------
   //
   // Public Methods
   //
   //--------------------------------------------------------------------------

   /**
    * Sets the SingleDigit field.
    * <p>
    * @param digit a single DTMF digit.
    */
   public final void setDigit(char digit) {

      // Must be valid DTMF digit.
      digitToIndex(digit);
      // Assigned only after the check, so a digit the check rejects leaves the previous digit in
      // place.
      this.digit = digit;
   }

   /**
    * Gets the SingleDigit field.
    * <p>
    * @return digit a single DTMF digit.
    */
   public final char getDigit() {

      return this.digit;
   }

   /**
    * Sets the SingleDigit tag field.
    * <p>
    * @param tag a string tag field.
    */
   public final void setTag(String tag) {

      // A null tag is allowed: toDigit then returns an empty Properties and toString shows the
      // digit alone.
      this.tag = tag;
   }

   /**
    * Gets the SingleDigit tag field.
    * <p>
    * @return tag a string tag field.
    */
   public final String getTag() {

      return this.tag;
   }

//------------------------------------------------------------------------------
//
// Extended Methods
//
//------------------------------------------------------------------------------

   /** Override: add digit and tag. */
   public Properties toDigit() {

      // With a tag, the single key is "dtmf-" plus the DIGITS_STRING entry at the digit's index,
      // mapped to the tag; without one the result stays empty.
      Properties p = new Properties();

      // If tag defined...
      if (this.tag != null) {

         // Add tag.
         p.setProperty
         (
            "dtmf-" +
             DIGITS_STRING[digitToIndex(this.digit)],
             this.tag
         );
      }

      // Return tagged digits.
      return p;
   }

   /** Override: return digit. */
   public String getDigits() {

      return String.valueOf(this.digit);
   }

   /** Override: return tag for digit. */
   public String getTag(char digit) {

      // If digit defined...
      if (digit == this.digit) {

         // Return tag.
         return this.tag;
      }

      // Error if invalid digit.
      digitToIndex(digit);

      // No tag.
      return null;
   }

   /** Override: returns true if digit defined. */
   public boolean isDefined(char digit) {

      // Return true if digit defined.
      if (digit == this.digit) {

         // The own digit answers true without a check; any other digit goes through digitToIndex
         // before false is returned.
         return true;
      }

      // Error if invalid digit.
      digitToIndex(digit);

      return false;
   }

   //--------------------------------------------------------------------------
   //
   // Object Methods
   //
   //--------------------------------------------------------------------------

   /** Override: equals. */
   public boolean equals(Object object) {

      // Check type.
      if (object instanceof SingleDigitGrammar &&
          super.equals(object)) {

          // Casted (sdg).
          SingleDigitGrammar sdg = (SingleDigitGrammar)object;

          // Member equality.
          if (this.digit != sdg.digit) {

              return false;
          }
          else {
              String tag = this.tag;
              String sdgtag = sdg.tag;
              
              // Two null tags are equal; a null and a non-null tag are not.
              if (tag == null ? sdgtag != null : !tag.equals(sdgtag)) {
                  
                  return false;
              }
              
              return super.equals(object);
          }
      }

      // Not equal.
      return false;
   }

   /** Override: hashCode. */
   public int hashCode() {

       int sh = super.hashCode();
       // The char widens to its code, so digit '5' with no tag hashes to super.hashCode() ^ 53.
       // Equal objects share digit and tag, keeping this consistent with equals.
       int hc = sh ^ this.digit;
       if (this.tag != null) {
           hc ^= this.tag.hashCode();
       }

       return hc;
   }

   /** Override: toString. */
   public String toString() {

       String tag = this.tag;
       // Gives "5" with no tag and "5:five" for tag "five".
       return (tag == null) ? String.valueOf(this.digit)
         : this.digit + ":" + tag;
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
     * Only this class's fields follow the version; the superclass level is written by Java
     * serialization at its own level.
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

        // Read order must match writeObjectCurrentVersion: the char, then the tag.
        this.digit = in.readChar();
        this.tag = (String)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {

        out.writeChar(this.digit);
        out.writeObject(this.tag);
    }

    private void readObjectIncompatibleVersion(int version,
     ObjectInputStream in)
    throws IOException, ClassNotFoundException {

        // Every version but the current one is refused, and nothing is read past the version
        // number.
        throw new IOException
        (
            "unsupported version format: " + version
        );
    }
}
