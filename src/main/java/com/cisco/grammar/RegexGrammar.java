package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 *
 * The Regex grammar uses regular expressions (regex) to match the
 * input text/audio using a compiled regex pattern.
 * <p>
 * Each regex grammar has a slot name associated with it.
 * The slot name may never be <code>null</code>.
 *
 *
 */
public abstract class RegexGrammar extends Grammar {
  /** Current serialization version. */
  /*package*/ final static long serialVersionUID = -5432323230008323637L;
  
  // Private Constants
  /**
   * Class serialization version identifier.
   * This number is change whenever an incompatible change in the
   * serialization or deserialization methods are introduced.
   */
  private final static int CURRENT_VERSION = 1;
  /**
   * Written first by writeObject and checked first by readObject. Any other value read back makes
   * deserialization fail with an IOException.
   */
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
  
  // Private Data Members
  private String slot = null;
  private RegexPattern pattern = null;
  
  /** Protected empty default constructor (for serialization). */
  RegexGrammar() {
    // Always throws, so the pattern-and-slot constructors are the only way to build a usable
    // instance.
    throw new IllegalStateException("invalid constructor");
  }
  
  /**
   * Protected regex constructor for subclass to initialize the
   * base regex fields for the specified string seach/pattern
   * and slot name.
   *
   * @param pattern    the compiled regex pattern grammar.
   * @param slot       the grammar slot name.
   *
   * @exception NullPointerException
   *                  if the compiled pattern or grammar slot
   *                  name is <code>null</code>
   */
  /*package*/ RegexGrammar(RegexPattern pattern, String slot) {
    this(pattern, slot, null);
  }
  
  /**
   * Protected regex constructor for subclass to initialize the
   * base regex fields for the specified string seach/pattern
   * and slot name.
   *
   * @param pattern    the compiled regex pattern grammar.
   * @param slot       the grammar slot name.
   * @param locale     the grammar locale.
   *
   * @exception NullPointerException
   *                  if the compiled pattern or grammar slot
   *                  name is <code>null</code>
   */
  /*package*/ RegexGrammar(RegexPattern pattern, String slot, Locale locale) {
    // The Grammar constructor runs before the null checks below, so a null pattern or slot still
    // fails only after the base part is built.
    super(locale);
    if (pattern == null) throw new NullPointerException("invalid null compiled pattern");
    if (slot == null) throw new NullPointerException("invalid null slot name");
    
    // From here on both fields are non-null, and equals and hashCode rely on that without
    // checking.
    this.slot       = slot;
    this.pattern    = pattern;
  }
  
  /**
   * Sets the grammar slot name.
   * 
   * @param slot           the grammar slot name.
   *
   * @exception NullPointerException
   *                       if the grammar slot
   *                       name is <code>null</code>
   */
  public void setSlot(String slot) {
    if (slot == null) throw new NullPointerException("invalid null slot name");
    this.slot = slot;
  }
  
  /**
   * Gets the grammar slot name.
   * 
   * @return  the grammar slot name.
   */
  public final String getSlot() {
    return slot;
  }
  
  /**
   * Sets the regex pattern grammar.
   *
   * @param pattern    the compiled regex pattern grammar.
   *
   * @exception NullPointerException
   *                  if the compiled pattern is <code>null</code>
   */
  public final void setPattern(RegexPattern pattern) throws GrammarException {
    // Only a null pattern is rejected here; the declared GrammarException is never thrown by this
    // method itself.
    if (pattern == null) throw new NullPointerException("invalid null compiled pattern");
    this.pattern = pattern;
  }
  
  /**
   * Gets the regex pattern grammar.
   *
   * @return           the compiled regex pattern grammar.
   */
  public final RegexPattern getPattern() {
    return pattern;
  }
  
  /**
   * Return the match of the specified string for 
   * this pattern using the specified grammar context.
   * 
   * @param digits       the string text of digits to match.
   * @param context      the grammar context (or <code>null</code>).
   *
   * @return     the regex result of the compiled pattern.
   */
  public final RegexResult matches(String digits, GrammarContext context) throws GrammarException {
    // Delegates to the pattern, which returns null when there is no match, so callers must handle
    // a null result.
    return pattern.matches(digits, context);
  }

  /**
   * Return the match of the specified string for
   * this pattern using the specified grammar context
   * and partial match flag.
   *
   * @param digits       the string text of digits to match.
   * @param partial      the partial match flag passed to the pattern.
   * @param context      the grammar context (or <code>null</code>).
   *
   * @return     the regex result of the compiled pattern.
   */
  public final RegexResult matches(String digits, boolean partial, GrammarContext context) throws GrammarException {
    return pattern.matches(digits, partial, context);
  }
  
  /**
   * Tests if this grammar can be resolved for use in the
   * specified grammar class.  This method returns the
   * current instance if the specified class is the regex
   * grammar class or one of its sub-classes and this grammar
   * is an instance of it. Otherwise,
   * the grammar is resolved by the super-class.
   * 
   * @param clazz      the grammar class and/or super-class.
   * @param context    the grammar context to localize
   *                   the resolved grammar.
   *
   * @return     the resolved grammar.
   *
   * @exception NullPointerException
   *                  if the grammar class is <code>null</code>
   */
  public Grammar resolve(Class clazz, GrammarContext context) throws GrammarException {
    if (clazz == null) throw new NullPointerException("invalid null grammar class");
    // True for RegexGrammar and any subclass of it that this grammar is an instance of. Any other
    // class, including Grammar.class and a sibling subclass, is passed to the superclass.
    if (RegexGrammar.class.isAssignableFrom(clazz) && clazz.isInstance(this)) return this; // already resolved
    
    // attempt to resolve grammar class
    return super.resolve(clazz, context);
  }
  
  // public instance methods defined in super-class
  
  /**
   * Tests for equality of this object against the specified
   * object. This method returns <code>true</code> if and only
   * if the object reference is an instance of this grammar
   * class, the base class instances are the same, the grammar
   * slot names are the {@link String#equals(Object) equal},
   * and the compiled pattern grammars are equal.
   * <p>
   * This method can be extended by sub-classes to test for
   * instance equality.
   *
   * @param object  the reference object.
   * @return        <code>true</code> if and only if this object
   *                is equal to the reference object;
   *                <code>false</code> otherwise.
   */
  public boolean equals(Object object) {
    // The base fields are compared first. Slot and pattern are compared without null checks
    // because the constructors and setters never store null.
    if (object instanceof RegexGrammar && super.equals(object)) {
      RegexGrammar rg = (RegexGrammar)object;
      return slot.equals(rg.slot) && pattern.equals(rg.pattern);
    }
    return false;
  }
  
  /**
   * The hashCode method for this unique reference instance
   * of this class instance.
   * <p>
   * This method can be extended by sub-classes.
   */
  public int hashCode() {
    // XOR of the same three parts that equals compares, so equal grammars give equal hashes.
    return super.hashCode() ^slot.hashCode() ^pattern.hashCode();
  }
  
  /**
   * Returns a string representation of this object.
   *
   * @return  string representation of this object
   */
  public String toString() {
    // The slot name is left out; only the pattern's regex text is shown.
    return "Regex[pattern="+getPattern()+"]";
  }
  
  // serialization methods
  
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // The version int comes before the fields, mirroring writeObject; the two must stay in the
    // same order.
    int v = in.readInt();
    if (v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v, in);
    }
  }
  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }
  private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // Slot then pattern, in the same order as writeObjectCurrentVersion. Values are taken as
    // written, without the constructor's null checks.
    slot    = (String)in.readObject();
    pattern = (RegexPattern)in.readObject();
  }
  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
    out.writeObject(slot);
    out.writeObject(pattern);
  }
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // Only version 1 is accepted; anything else stops deserialization.
    throw new IOException("unsupported version format: "+version);
  }
  
}
