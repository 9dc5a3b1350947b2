package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A grammar rule is a single grammar expression associated
 * with a name, an optional modifier and a main rule flag.
 *
 *
 */
public class Rule implements Serializable, Cloneable {
  /** Current serialization version. */
  /*package*/ final static long serialVersionUID = 8248175566089831303L;
  
  // Private Constants
  /**
   * Class serialization version identifier.
   * This number is change whenever an incompatible change in the
   * serialization or deserialization methods are introduced.
   */
  private final static int CURRENT_VERSION = 1;
  /**
   * Written before the rule fields and checked on read; a mismatch throws an IOException.
   */
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
  
  // Data Members
  String name;
  private String modifier = null;
  private boolean main = false;
  private Expression expression;
  /**
   * The containing rule-set grammar, or null for a free rule. When it is set, setName and setMain
   * go through the grammar so its bookkeeping stays in step.
   */
  CGFRuleSetGrammar grammar = null;
  
  /** Protected empty default constructor (for serialization). */
  /*package*/ Rule() {
    // Always throws; a rule always needs a name.
    throw new IllegalStateException("invalid constructor");
  }
  
  /**
   * Constructor for rule using a name and null expression.
   * A grammar rule cannot have a <code>null</code> name.
   *
   * @param name         the rule name.
   * 
   * @exception NullPointerException
   *                     if the specified name is
   *                     <code>null</code>
   */
  public Rule(String name) {
    this(name, (Expression)null, false);
  }
  
  /**
   * Constructor for rule using a name and null expression.
   * A grammar rule cannot have a <code>null</code> name.
   *
   * @param name         the rule name.
   * @param main         <code>true</code> if this is the
   *                     main rule of the grammar;
   *                     <code>false</code> otherwise.
   * 
   * @exception NullPointerException
   *                     if the specified name is
   *                     <code>null</code>
   */
  public Rule(String name, boolean main) {
    this(name, (Expression)null, main);
  }

  /**
   * Constructor for rule using a name and expression.
   * A grammar rule cannot have a <code>null</code> name.
   *
   * @param name         the rule name.
   * @param expression   the rule expression (possibly
   *                     <code>null</code>).
   * 
   * @exception NullPointerException
   *                     if the specified name is
   *                     <code>null</code>
   */
  public Rule(String name, Expression expression) {
    this(name, expression, false);
  }
  
  /**
   * Constructor for rule using a name and expression.
   * A grammar rule cannot have a <code>null</code> name.
   *
   * @param name         the rule name.
   * @param expression   the rule expression (possibly
   *                     <code>null</code>).
   * @param main         <code>true</code> if this is the
   *                     main rule of the grammar;
   *                     <code>false</code> otherwise.
   * 
   * @exception NullPointerException
   *                     if the specified name is
   *                     <code>null</code>
   */
  public Rule(String name, Expression expression, boolean main) {
    // A null expression is allowed, but a null name is not.
    if (name == null) throw new NullPointerException("invalid null rule name");
    this.name = name;
    this.expression = expression;
    this.main = main;
  }

  /**
   * Returns the rule name.
   *
   * @return  the rule name.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the rule name.  This method updates the
   * rule name in the associated grammar if the rule
   * has been contained. 
   *
   * @param name    the new name of the rule.
   * 
   * @exception NullPointerException
   *                     if the specified name is
   *                     <code>null</code>
   */
  public void setName(String name) {
    // A contained rule is renamed by its grammar, given the old name. The null check and the
    // same-name shortcut below apply only to free rules.
    CGFRuleSetGrammar grammar = this.grammar;
    if (grammar != null) {
      grammar.rename(this.name, name);
    } else {
      if (name == null) throw new NullPointerException("invalid null rule name");
      // Renaming to the current name does nothing.
      if (this.name.equals(name)) return;
      this.name = name;
    }
  }
  
  /**
   * Returns the rule expression.
   *
   * @return  the rule expression.
   */
  public Expression getExpression() {
    return expression;
  }
  
  /**
   * Sets the rule expression.
   *
   * @param expression   the new rule expression.
   */
  public void setExpression(Expression expression) {
    this.expression = expression;
  }
  
  /**
   * Returns the rule modifier (possibly <code>null</code>).
   *
   * @return  the rule modifier.
   */
  public String getModifier() {
    return modifier;
  }
  
  /**
   * Sets the rule modifier (possibly <code>null</code>).
   *
   * @param modifier    the new rule modifier.
   */
  public void setModifier(String modifier) {
    this.modifier = modifier;
  }
  
  /**
   * Tests if this rule is a main rule of a SRGS grammar.
   *
   * @return  <code>true</code> if a main rule;
   *          <code>false</code> otherwise.
   */
  public boolean isMain() {
    return main;
  }
  
  /**
   * Sets if this rule is a main rule of a SRGS grammar.
   * This sets the rule as the grammar's main rule and
   * resets the "main" member variable.  If the rule
   * is already a main rule, setting "main" to
   * "false" will cause the SRGS Grammar's main rule
   * to become null.
   *
   * @param main      <code>true</code> if a main rule;
   *                  <code>false</code> otherwise.
   * @throws IllegalArgumentException  when trying to set
   *                  a rule which is in a SRGS rule set
   *                  grammar to be main, when the grammar
   *                  already has a main rule.
   */
  public void setMain(boolean main) {
    CGFRuleSetGrammar grammar = this.grammar;
    if (grammar == null) {
      // A free rule just records the flag; the one-main-rule check applies only inside a grammar.
      this.main = main; // rule not contained in a grammar
    }
    else {
      // No change means no action, so setting main to true on the current main rule does not
      // throw.
      if (this.main == main) return;
      if (main) {
        // A grammar has at most one main rule.
        if (grammar.main != null)
          throw new IllegalArgumentException("invalid second main rule"); // can't have two main rules
        this.main = true;
        grammar.main = this;
      } else {
        this.main = false;
        // this.main was true here, so this rule was the grammar's main rule, and the grammar is
        // left without one.
        grammar.main = null;
      }
    }
  }

  // public methods defined in super-class
  
  /**
   * Tests if <code>obj</code> has the same name, expression content
   * and optional properties.
   */
  public boolean equals(Object object) {
    if (this == object) return true;
    // The owning grammar is not compared, so rules in different grammars can be equal.
    if (object instanceof Rule) {
      Rule r = (Rule)object;
      if (!name.equals(r.name)) return false;
      if (modifier == null ? r.modifier != null : !modifier.equals(r.modifier)) return false;
      if (main != r.main) return false;
      if (expression == null ? r.expression != null : !expression.equals(r.expression)) return false;
      return true;
    }
    return false;
  }
  
  public int hashCode() {
    // Hashes only the name, which equal rules share. Renaming changes the hash, so a rule must be
    // taken out of hash-based collections before it is renamed.
    return name.hashCode();
  }
  
  public Object clone() {
    try {
      Rule rule = (Rule)super.clone();
      // The expression is deep-copied and the grammar link cleared, so the clone starts as a free
      // rule. The main flag is still copied.
      if (expression != null) rule.expression = (Expression)expression.clone();
      rule.grammar = null; // no grammar
      return rule;
    } catch (CloneNotSupportedException e) {
      // Cannot happen, because Rule implements Cloneable.
      throw new InternalError(e.getMessage());
    }
  }
  
  /**
   * Returns a string representation of this object.
   *
   * @return  string representation of this object
   */
  public String toString() {
    return "Rule["+paramString()+"]";
  }

  /**
   * Returns the string parameter list description of this object.
   *
   * @return    string parameter representation of this object
   */
  public String paramString() {
    return "name="+name+",main="+main+",modifier="+modifier+",expression="+expression;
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
    // Read in the same order as written: name, modifier, main, expression, grammar.
    name = (String)in.readObject();
    modifier = (String)in.readObject();
    main = in.readBoolean();
    expression = (Expression)in.readObject();
    // The owning grammar is part of the stream, so serializing a contained rule also writes its
    // whole grammar.
    grammar = (CGFRuleSetGrammar)in.readObject();
  }
  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
    out.writeObject(name);
    out.writeObject(modifier);
    out.writeBoolean(main);
    out.writeObject(expression);
    out.writeObject(grammar);
  }
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }
  
}
