package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The Regex compiled pattern is a manager independent private
 * implementation for matching reg-ex expressions.  It is
 * compiled by the grammar manager.
 *
 *
 */
public abstract class RegexPattern implements Serializable {
  /** Current serialization version. */
  /*package*/ final static long serialVersionUID = -7232399999292323232L;
  
  // Private Constants
  /**
   * Class serialization version identifier.
   * This number is change whenever an incompatible change in the
   * serialization or deserialization methods are introduced.
   */
  private final static int CURRENT_VERSION = 1;
  /**
   * Written ahead of the regex text and checked on read; any other value makes readObject throw.
   */
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
  
  // Private Data Members
  private String regex;
  
  /**
   * Compiles the specified reg-ex string into a pattern
   * for doing lookups.
   *
   * @param regex        the regular expression string to compile.
   *
   * @return  the compiled pattern implementation.
   *
   * @exception NullPointerException
   *                     if the regular expression is <code>null</code>
   */
  public final static RegexPattern compile(String regex) throws GrammarException {
    if (regex == null) throw new NullPointerException("invalid null regular expression");
    // The grammar manager decides which concrete subclass is returned and whether the text
    // compiles.
    return Grammar.getManager().compile(regex);
  }
  
  /**
   * The default protected constructor to
   * throw an exception.  This prevents accidental instantiation when
   * extending the base pattern class.
   */
  protected RegexPattern() {
    // Always throws, so a subclass must call the regex-and-manager constructor.
    throw new IllegalStateException("invalid constructor");
  }
  
  /**
   * The protected constructor for initializing the
   * basic underlying regex string (for serialization)
   * if and only if invoked from the manager.
   *
   * @param regex        the regular expression string to compile.
   * @param manager      the manager must be the one used for our
   *                     construction only.
   *
   * @exception IllegalStateException
   *                     if the manager is not the grammar manager
   * @exception NullPointerException
   *                     if the regular expression is <code>null</code>
   */
  protected RegexPattern(String regex, GrammarManager manager) {
    // Identity comparison: only the manager currently returned by Grammar.getManager() may create
    // patterns. The manager is checked before the regex, so a wrong manager with a null regex
    // reports IllegalStateException.
    if (manager != Grammar.getManager()) throw new IllegalStateException("invalid manager access: "+manager);
    if (regex == null) throw new NullPointerException("invalid null regex pattern");
  
    this.regex = regex;
  }
  
  /**
   * Returns the regular expression from which this pattern
   * was compiled. This method returns the reg-ex string
   * that was used to compile this pattern.
   *
   * @return  the regex pattern grammar.
   */
  public final String pattern() {
    return regex;
  }
  
  // Abstract methods
  
  /**
   * Returns the number of capturing groups in the regex pattern.
   *
   * @return  the number of grouping patterns.
   */
  public abstract int groupCount();
  
  /**
   * Return the match of the specified string for 
   * this pattern using the specified grammar context.
   * 
   * @param digits       the string text of digits to match.
   * @param context      the grammar context (or <code>null</code>).
   *
   * @return     the regex result if a match was found;
   *             <code>null</code> otherwise.
   */
  public abstract RegexResult matches(String digits, GrammarContext context) throws GrammarException;
  
  /**
   * Return the match of the specified string for
   * this pattern using the specified grammar context
   * and partial match flag.
   *
   * @param digits       the string text of digits to match.
   * @param partial      the partial match flag.
   * @param context      the grammar context (or <code>null</code>).
   *
   * @return     the regex result if a match was found;
   *             <code>null</code> otherwise.
   */
  public abstract RegexResult matches(String digits, boolean partial, GrammarContext context) throws GrammarException;
  
  /**
   * Returns information about the retrieval of the match result.
   * Returns <code>true</code> if and only if the end of the input
   * was hit in the most recent match.
   *
   * @return  <code>true</code> if more input could have changed the match;
   *          <code>false</code> if the matched text ended before input ended.
   */
  public abstract boolean hitEnd();
  
  // public instance methods defined in super-class
  
  /**
   * Tests for equality of this object against the specified
   * object. This method returns <code>true</code> if and only
   * if the object reference is an instance of this pattern
   * class and the regular expression strings are
   * {@link String#equals(Object) equal}.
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
    if (object instanceof RegexPattern) {
      RegexPattern rp = (RegexPattern)object;
      // Only the regex text is compared, not the concrete class, so two different subclasses with
      // the same text are equal unless a subclass overrides this.
      return regex.equals(rp.regex);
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
    // Based on the same regex text as equals, so equal patterns hash alike.
    return regex.hashCode();
  }
  
  /**
   * Returns a string representation of this object.
   *
   * @return  string representation of this object
   */
  public String toString() {
    return pattern();
  }
  
  // serialization methods
  
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // Runs before any stream data is read, so classes the current manager rejects fail immediately
    // with an IOException.
    if (!Grammar.getManager().isValidClass(getClass())) throw new IOException("unsupported class '"+getClass().getName()+"' by grammar manager");
    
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
    // Not null-checked, unlike the constructor.
    regex = (String)in.readObject();
  }
  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
    out.writeObject(regex);
  }
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }
  
}
