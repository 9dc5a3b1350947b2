package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * A SRGS compound grammar is a collection of SRGS grammars.
 *
 *
 */
public class SRGSCompoundGrammar extends SRGSGrammar implements Compoundable {
  /** Current serialization version. */
  /*package*/ final static long serialVersionUID = 1324222000223200223L;
  
  // Private Constants
  /**
   * Class serialization version identifier.
   * This number is change whenever an incompatible change in the
   * serialization or deserialization methods are introduced.
   */
  private final static int CURRENT_VERSION = 1;
  /**
   * Written before the grammar list and checked on read; other values throw an IOException.
   */
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
  
  // Private Data Members
  private List grammars = new LinkedList();
  
  /** Protected empty default constructor (for serialization). */
  SRGSCompoundGrammar() {
    // Always throws; a compound always needs an ECMA script variable name.
    throw new IllegalStateException("invalid constructor");
  }

  /**
   * Initialize constructor for a empty compound grammar
   * using the specified ECMA script variable name.
   * 
   * @param ecma_var     the ECMA script variable name.
   */
  public SRGSCompoundGrammar(String ecma_var) {
    // Starts with an empty grammar list.
    super(ecma_var);
  }

  /**
   * Initialize constructor for a empty compound grammar
   * using the specified ECMA script variable name.
   * 
   * @param ecma_var     the ECMA script variable name.
   * @param locale     the grammar locale (or <code>null</code>).
   */
  public SRGSCompoundGrammar(String ecma_var, Locale locale) {
    super(ecma_var, locale);
  }

  /**
   * Initialize constructor for a empty compound grammar
   * using the specified ECMA script variable name.
   * 
   * @param ecma_var     the ECMA script variable name.
   * @param base         the base URL of this grammar (or <code>null</code>).
   */
  public SRGSCompoundGrammar(String ecma_var, URL base) {
    super(ecma_var, base);
  }

  /**
   * Initialize constructor for a empty compound grammar
   * using the specified ECMA script variable name.
   * 
   * @param ecma_var     the ECMA script variable name.
   * @param base         the base URL of this grammar (or <code>null</code>).
   * @param locale     the grammar locale (or <code>null</code>).
   */
  public SRGSCompoundGrammar(String ecma_var, URL base, Locale locale) {
    super(ecma_var, base, locale);
  }

  /**
   * Initialize constructor for a compound grammar
   * using the specified ECMA script variable name
   * and the specified SRGS grammars.
   * 
   * @param ecma_var     the ECMA script variable name.
   * @param grammars     the initial SRGS grammars to add.
   * @param locale     the grammar locale (or <code>null</code>).
   */
  public SRGSCompoundGrammar(String ecma_var, SRGSGrammar[] grammars, Locale locale) {
    this(ecma_var, grammars, null, locale);
  }

  /**
   * Initialize constructor for a compound grammar
   * using the specified ECMA script variable name,
   * base URI, and the specified SRGS grammars.
   * 
   * @param ecma_var     the ECMA script variable name.
   * @param grammars     the initial SRGS grammars to add.
   * @param base         the base URL of this grammar (or <code>null</code>).
   * @param locale     the grammar locale (or <code>null</code>).
   */
  public SRGSCompoundGrammar(String ecma_var, SRGSGrammar[] grammars, URL base, Locale locale) {
    this(ecma_var, base, locale);
    // A null array gives an empty compound, and null elements are skipped. Order is kept, e.g. {a,
    // null, b} stores [a, b].
    if (grammars != null) for (int i = 0; i < grammars.length; i++) {
      SRGSGrammar r = grammars[i];
      if (r != null) this.grammars.add(r);
    }
  }

  /**
   * Initialize constructor for a compound grammar
   * using the specified ECMA script variable name
   * and the specified SRGS grammars.
   * 
   * @param ecma_var     the ECMA script variable name.
   * @param grammars     the initial SRGS grammars to add.
   * @param locale     the grammar locale (or <code>null</code>).
   */
  public SRGSCompoundGrammar(String ecma_var, Collection grammars, Locale locale) {
    this(ecma_var, grammars, null, locale);
  }

  /**
   * Initialize constructor for a compound grammar
   * using the specified ECMA script variable name,
   * base URI, and the specified SRGS grammars.
   * 
   * @param ecma_var     the ECMA script variable name.
   * @param grammars     the initial SRGS grammars to add.
   * @param base         the base URL of this grammar (or <code>null</code>).
   * @param locale     the grammar locale (or <code>null</code>).
   */
  public SRGSCompoundGrammar(String ecma_var, Collection grammars, URL base, Locale locale) {
    this(ecma_var, base, locale);
    // Elements that are not SRGS grammars, including nulls, are silently dropped instead of
    // failing.
    if (grammars != null) for (Iterator i = grammars.iterator(); i.hasNext();) {
      Object o = i.next();
      if (o instanceof SRGSGrammar) this.grammars.add(o);
    }
  }

  /**
   * Initialize constructor for a compound grammar
   * using the specified ECMA script variable name
   * and the specified SRGS grammars.
   * 
   * @param ecma_var     the ECMA script variable name.
   * @param grammars     the initial SRGS grammars to add.
   * @param locale     the grammar locale (or <code>null</code>).
   */
  public SRGSCompoundGrammar(String ecma_var, Iterator grammars, Locale locale) {
    this(ecma_var, grammars, null, locale);
  }

  /**
   * Initialize constructor for a compound grammar
   * using the specified ECMA script variable name,
   * base URI, and the specified SRGS grammars.
   * 
   * @param ecma_var     the ECMA script variable name.
   * @param grammars     the initial SRGS grammars to add.
   * @param base         the base URL of this grammar (or <code>null</code>).
   * @param locale     the grammar locale (or <code>null</code>).
   */
  public SRGSCompoundGrammar(String ecma_var, Iterator grammars, URL base, Locale locale) {
    this(ecma_var, base, locale);
    // The iterator is fully consumed; only SRGS grammar elements are kept.
    if (grammars != null) while (grammars.hasNext()) {
      Object o = grammars.next();
      if (o instanceof SRGSGrammar) this.grammars.add(o);
    }
  }

  // public methods
  
  /**
   * Resets this SRGS compound grammar.  This method calls the
   * reset method for each resettable grammar in this compound.
   * 
   * @param context      the grammar context.
   */
  public void reset(GrammarContext context) {
    // Members are reset in list order, and members that are not Resettable are skipped.
    for (Iterator i = grammars.iterator(); i.hasNext();) {
      Object r = i.next();
      if (r instanceof Resettable) ((Resettable)r).reset(context);
    }
  }

  /**
   * Adds the specified recognizable grammar to the end of this
   * compound recognizable grammar.  The grammar must be a
   * SRGS grammar.
   * 
   * @param grammar      the recognizable grammar to add.
   *
   * @exception NullPointerException
   *                     if the grammar is <code>null</code>
   * @exception IllegalArgumentException
   *                     if the grammar is not a SRGS grammar
   */
  public void add(Recognizable grammar) {
    // Checks for null first, then the type, so the list holds only SRGS grammars.
    if (grammar == null) throw new NullPointerException("invalid null grammar");
    if (!(grammar instanceof SRGSGrammar)) throw new IllegalArgumentException("invalid SRGS grammar");
    grammars.add(grammar);
  }
  
  /**
   * Adds the specified grammar to get grammars for this
   * SRGS compound grammar.
   * 
   * @param grammar the new grammar for this compound grammar.
   */
  public void add(SRGSGrammar grammar) {
    // Chosen at compile time for SRGSGrammar arguments; only null needs rejecting.
    if (grammar == null) throw new NullPointerException("invalid null grammar");
    grammars.add(grammar);
  }

  /**
   * Gets an iterator of the SRGS grammars
   * for this SRGS compound grammar.
   * 
   * @return an iterator of the SRGS grammars
   *            for this SRGS compound grammar.
   */
  public Iterator grammars() {
    // This iterates the live list, so removing through it changes this compound, and adding while
    // iterating fails fast.
    return grammars.iterator();
  }

  /**
   * Gets the recognizable grammar at the specified index.
   * 
   * @param index        the index to get the grammar.
   * 
   * @return the recognizable grammar at the specified index.
   */
  public Recognizable get(int index) {
    // An index outside 0..size()-1 throws IndexOutOfBoundsException. The lookup walks the linked
    // list.
    return (Recognizable)grammars.get(index);
  }
  
  /**
   * Removes the grammar at the specified index for
   * this compound recognizable grammar. Shifts any
   * subsequent elements to the left (subtracts one from their
   * indices).
   * 
   * @param index        the index to remove the grammar.
   */
  public void remove(int index) {
    // An index outside 0..size()-1 throws IndexOutOfBoundsException.
    grammars.remove(index);
  }

  /**
   * Clears this compound recognizable grammar by
   * removing all it's grammars.
   * 
   * @see #size()
   */
  public void clear() {
    grammars.clear();
  }

  /**
   * Returns the size (number of grammars) of this compound grammar.
   * 
   * @return     the number of grammars in this compound grammar.
   */
  public int size() {
    return grammars.size();
  }

  /**
   * Returns <code>true</code> if this compound grammar
   * contains no grammars (or size equals <code>0</code>).
   * 
   * @return  <code>true</code> if this grammar
   *          contains no grammars, <code>false</code> otherwise.
   */
  public boolean isEmpty() {
    return grammars.isEmpty();
  }

  // public methods defined by super-class

  /**
   * Converts this grammar to an SRGS document.
   * 
   * @param context      the contextual object passed to the
   *                     platform to provide a context for
   *                     the result (or <code>null</code>).
   * 
   * @return     the SRGS document representing this grammar.
   */
  public String toSRGS(GrammarContext context) throws GrammarException {
    // Without a context there is nowhere to apply the locale, so the manager gets null.
    if (context == null) {
      return Grammar.getManager().toSRGS(this, null);
    } else {
      Locale locale = getLocale();
      try {
        // The locale is read once, so the push here and the pop in finally always agree.
        if (locale != null) context.addOverride(locale);
        return Grammar.getManager().toSRGS(this, context);
      } finally {
        // Pops only what was pushed, even when toSRGS throws, so the context's overrides stay
        // balanced.
        if (locale != null) context.removeOverride();
      }
    }
  }

  /**
   * Tests if this grammar is equal to another grammar
   * object.
   * @param object Grammar to be compared
   * @return <code>true</code> if this grammar is equal to another grammar
   *      object, <code>false</code> otherwise.
   */
  public boolean equals(Object object) {
    if (this == object) return true;
    if (object instanceof SRGSCompoundGrammar && super.equals(object)) {
      // List equality depends on order: the same grammars in a different order are not equal.
      return grammars.equals(((SRGSCompoundGrammar)object).grammars);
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
    int sh = super.hashCode();
    // The list hash depends on order too, matching equals.
    return sh ^grammars.hashCode();
  }

  /** @return a String representation of this compound grammar */ 
  public String toString() {
    // There is no separator before "C[". With variable v and grammars g1, g2 this gives
    // "SRGS[ecma_var=vC[g1, g2]]", and "SRGS[ecma_var=vC[]]" when empty.
    StringBuffer buf = new StringBuffer("SRGS[ecma_var=").append(getEcmaVariable()).append("C[");
    Iterator i = grammars();
    if (i.hasNext()) buf.append(i.next());
    while (i.hasNext()) buf.append(", ").append(i.next());
    buf.append("]]");
    return buf.toString();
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
    // Replaces the list with the one written, keeping its order. The element types are not checked
    // here.
    grammars = (List)in.readObject();
  }
  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
    out.writeObject(grammars);
  }
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }
  
}
