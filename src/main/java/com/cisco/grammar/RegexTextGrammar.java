package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 *
 * Regular expression grammars (or Regex) are compiled using
 * the underlying grammar manager.
 *
 *
 */
public class RegexTextGrammar extends RegexGrammar {
  /** Current serialization version. */
  /*package*/ final static long serialVersionUID = -8001323232399923727L;
  
  // Private Constants
  /**
   * Class serialization version identifier.
   * This number is change whenever an incompatible change in the
   * serialization or deserialization methods are introduced.
   */
  private final static int CURRENT_VERSION = 1;
  /**
   * Only the version int is written for this class, because all its state lives in RegexGrammar.
   */
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
  
  /** Protected empty default constructor (for serialization). */
  RegexTextGrammar() {
    // Always throws; instances come only from the text constructors.
    throw new IllegalStateException("invalid constructor");
  }
  
  /**
   * Regex constructor to initialize the
   * base regex fields for the specified string seach/pattern
   * and slot name.
   *
   * @param text       the regex text grammar.
   * @param slot       the grammar slot name.
   *
   * @exception NullPointerException
   *                  if the regex text or grammar slot
   *                  name is <code>null</code>
   *
   * @exception GrammarException
   *                  if the regex text cannot be compiled
   *                  by the grammar manager.
   */
  public RegexTextGrammar(String text, String slot) throws GrammarException {
    this(text, slot, null);
  }
  
  /**
   * Regex constructor to initialize the
   * base regex fields for the specified string seach/pattern
   * and slot name.
   *
   * @param text       the regex text grammar.
   * @param slot       the grammar slot name.
   * @param locale     the grammar locale.
   *
   * @exception NullPointerException
   *                  if the regex text or grammar slot
   *                  name is <code>null</code>
   * @exception GrammarException
   *                  if the regex text cannot be compiled
   *                  by the grammar manager.
   */
  public RegexTextGrammar(String text, String slot, Locale locale) throws GrammarException {
    // The text is compiled before the base constructor runs. A null text or a compile failure is
    // therefore reported before the slot is checked.
    super(RegexPattern.compile(text), slot, locale);
  }
  
  /**
   * Sets the regex string grammar.
   *
   * @param text       the regex string grammar.
   *
   * @exception NullPointerException
   *                  if the regex text is <code>null</code>
   *
   * @exception GrammarException
   *                  if the pattern grammar cannot be parsed/compiled
   *                  by the grammar manager.
   */
  public void setText(String text) throws GrammarException {
    // Compiling happens before setPattern, so a GrammarException leaves the current pattern
    // unchanged.
    setPattern(RegexPattern.compile(text));
  }
  
  /**
   * Gets the regex string grammar.
   *
   * @return           the regex string grammar.
   */
  public String getText() {
    // The text is not stored separately; it is always the source string of the current pattern.
    return getPattern().pattern();
  }

  // public instance methods defined in super-class
  
  /**
   * Tests for equality of this object against the specified
   * object. This method returns <code>true</code> if and only
   * if the object reference is an instance of this grammar
   * class and the base class instances are equal.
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
    // This class adds no fields, so equality is the type check plus the base comparison.
    if (object instanceof RegexTextGrammar && super.equals(object)) {
      return true;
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
    // Equal to the base hash, which stays consistent with equals because no extra fields are
    // compared.
    int sh = super.hashCode();
    return sh;
  }
  
  /**
   * Returns a string representation of this object.
   *
   * @return  string representation of this object
   */
  public String toString() {
    // Pattern's toString returns its regex string, so the same text appears twice, e.g.
    // "Regex[text=\d+,pattern=\d+]".
    return "Regex[text="+getText()+",pattern="+getPattern()+"]";
  }
  
  // serialization methods
  
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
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
    // No state of its own; only the version int is read.
    ;
  }
  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
    ;
  }
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }
  
}
