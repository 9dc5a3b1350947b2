package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * CGF Grammar, consisting of a set of Rules.
 *
 * <b>Note</b> regarding equals() and hashCode(): In addition to Grammar, this class does checking for equality and
 *             hash code generation of its own.  It should go without saying that hashCode()
 *             be consistent with equals().
 *
 **/
public class CGFRuleSetGrammar extends CGFGrammar {

    // **********************************************************************
    // **********************************************************************

    // Class Data

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }


    // **********************************************************************
    // **********************************************************************

    // Data

    private Map rules = null;
    /**
     * Package-visible. This is the rules-map entry whose isMain() is true, or null when there is
     * no main rule.
     */
    Rule main = null;


    // **********************************************************************
    // **********************************************************************

    // Construction

    /**
     * Construct an empty CGFRuleSetGrammar.
     **/
    public CGFRuleSetGrammar() {
        rules = new HashMap();
    }

    /**
     * Construct an empty CGFRuleSetGrammar with the specified slot.
     *
     * @param slot  the slot
     **/
    public CGFRuleSetGrammar(String slot) {
        super(slot);
        rules = new HashMap();
    }

    /**
     * Construct an empty CGFRuleSetGrammar with the specified slot and locale.
     *
     * @param slot  the slot
     * @param locale  the locale
     **/
    public CGFRuleSetGrammar(String slot, Locale locale) {
        super(slot, locale);
        rules = new HashMap();
    }

    // Constructs a new CGFRuleSetGrammar directly from the given rules, without
    // checking or cloning them. This is used only by subGrammar().
    private CGFRuleSetGrammar(Map rules, Rule main, String slot, Locale locale) {
        super(slot, locale);
        this.rules = rules;
        this.main = main;
        // Every rule's owner is overwritten, so the clones gathered by subGrammar point at the new
        // grammar and no longer at the source.
        Iterator i = rules.values().iterator();
        while (i.hasNext())
            ((Rule)i.next()).grammar = this;
    }

    // Get all rules referenced from the Expression.
    private void getReferencedRules(Expression expression, Map rules) throws UnresolvedRuleException {
        // The map doubles as a visited set: a rule already present is not cloned again, so
        // reference cycles end. A rule with modifier "external" is copied, but its body is not
        // followed.
        if (expression instanceof ParentExpression) {
            getReferencedRules(((ParentExpression)expression).getExpression(), rules);
        } else if (expression instanceof ContainerExpression) {
            Iterator i = ((ContainerExpression)expression).iterator();
            while (i.hasNext())
                getReferencedRules((Expression)i.next(), rules);
        } else if (expression instanceof ReferenceExpression) {
            String name = ((ReferenceExpression)expression).getRule();
            if (!rules.containsKey(name)) {
                Rule rule = get(name);
                if (rule == null)
                    throw new UnresolvedRuleException("invalid rule: " + name);
                rule = (Rule)rule.clone();
                // Rules pulled in by reference are never main, even when they were main in the
                // source.
                rule.setMain(false);
                rules.put(name, rule);
                String mods = rule.getModifier();
                if (mods == null || !mods.equals("external"))
                    getReferencedRules(rule.getExpression(), rules);
            }
        }
    }

    // Return whether there are unresolved rule references in the Expression.
    private boolean hasUnresolvedRules(Expression expression) {
        return hasUnresolvedRules(expression, new HashSet());
    }

    // Same check; visited holds the names of rules whose bodies have been followed, so reference
    // cycles end.
    private boolean hasUnresolvedRules(Expression expression, Set visited) {
        // Follows references into the bodies of non-external rules. An external rule counts as
        // resolved without looking inside.
        if (expression instanceof ParentExpression) {
            return hasUnresolvedRules(((ParentExpression)expression).getExpression(), visited);
        } else if (expression instanceof ContainerExpression) {
            Iterator i = ((ContainerExpression)expression).iterator();
            while (i.hasNext())
                if (hasUnresolvedRules((Expression)i.next(), visited))
                    return true;
        } else if (expression instanceof ReferenceExpression) {
            String name = ((ReferenceExpression)expression).getRule();
            Rule rule = get(name);
            if (rule == null)
                return true;
            else {
                String mods = rule.getModifier();
                if ((mods == null || !mods.equals("external")) && visited.add(name))
                    return hasUnresolvedRules(rule.getExpression(), visited);
            }
        }
        return false;
    }


    // **********************************************************************
    // **********************************************************************

    // CGFRuleSetGrammar Methods

    /**
     * Get the main rule for the grammar.
     *
     * @return  the rule
     * @see Rule#isMain()
     **/
    public Rule getMainRule() {
        return main;
    }

    /**
     * Create an iterator over the Rules in the grammar.
     *
     * @return  the iterator
     **/
    public Iterator iterator() {
        final Iterator iterator = rules.values().iterator();
        return new Iterator() {
            Object current = null;

            public boolean hasNext() {
                return iterator.hasNext();
            }

            public Object next() {
                // current is remembered so that remove can tell whether the main rule is being
                // dropped.
                return current = iterator.next();
            }

            public void remove() {
                // Removing before next throws from the underlying iterator. Clearing main keeps it
                // from pointing at a rule no longer in the map.
                iterator.remove();
                if (current == main)
                    main = null;
                ((Rule)current).grammar = null;
                rules.remove(((Rule)current).getName());
                current = null;
            }
        };
    }

    /**
     * Get a Rule by name.
     *
     * @param name  the name of the rule
     * @return  the Rule, or null if not present
     **/
    public Rule get(String name) {
        return (Rule) rules.get(name);
    }

    /**
     * Return whether a rule with the specified name exists in the grammar.
     *
     * @param name  the name
     * @return  whether such a rule exists
     **/
    public boolean contains(String name) {
        return rules.containsKey(name);
    }

    /**
     * Return whether the specified rule is contained in the grammar.
     *
     * @param rule  the rule
     * @return  whether the rule is contained in the grammar
     **/
    public boolean contains(Rule rule) {
        if (rule == null)
            return false;
        // Membership goes by the owner back-reference, not by name or equality, so an equal rule
        // from another grammar is not contained.
        return rule.grammar == this;
    }

    /**
     * Add a rule to the grammar. The Rule's isMain() method determines if this
     * is the main rule for the grammar; only one rule can be the main rule for
     * a grammar. If a rule already exists in the grammar with the same name,
     * it is overwritten by the new rule.
     *
     * @param rule  the rule
     **/
    public void add(Rule rule) {
        if (rule == null)
            throw new NullPointerException("invalid null rule");
        String name = rule.getName();
        Rule r = (Rule) rules.get(name);
        // Adding the same instance again is a no-op.
        if (rule == r)
            return;
        // A second main rule is refused unless it replaces the current main under the same name.
        // With main "a", adding a main "b" throws, while adding a main rule named "a" replaces it.
        if (rule.isMain() && main != null && (r == null || (r != null && !r.isMain())))
            throw new IllegalArgumentException("invalid second main rule");
        if (r != null) {
            // The replaced rule is detached from this grammar before the new one goes in.
            r.grammar = null;
            if (r.isMain())
                main = null;
        }
        // A rule already owned by a grammar is cloned, so a Rule instance has at most one owner.
        // The caller's instance is then not the one stored.
        if (rule.grammar != null)
            rule = (Rule)rule.clone();
        rule.grammar = this;
        rules.put(name, rule);
        if (rule.isMain())
            main = rule;
    }

    /**
     * Add an expression to the grammar with the specified rule name.
     * This is a convenience function. The <i>name</i> becomes the value of the
     * Rule's name.
     *
     * @param name  the rule name
     * @param expression  the Expression
     **/
    public void add(String name, Expression expression) {
        add(new Rule(name, expression));
    }

    /**
     * Removes the Rule from the grammar.
     *
     * @param name  the rule name
     **/
    public void remove(String name) {
        Rule rule = (Rule) rules.remove(name);
        if (rule != null) {
            rule.grammar = null;
            if (rule.isMain())
                main = null;
        }
    }

    /**
     * Removes the Rule from the grammar.
     *
     * @param rule  the Rule
     **/
    public void remove(Rule rule) {
        // Only a rule owned by this grammar is removed. Its map entry is found by name.
        if (rule == null || rule.grammar != this)
            return;
        rules.remove(rule.getName());
        rule.grammar = null;
        if (rule.isMain())
            main = null;
    }

    /**
     * Rename a Rule in the grammar. If the new name already exists in the
     * grammar, an IllegalArgumentException is thrown.
     *
     * @param name  the existing name of the rule
     * @param newName  the new name to give the rule; may not be null
     **/
    public void rename(String name, String newName) {
        if (newName == null)
            throw new NullPointerException("invalid null rule name");
        // Renaming to the same name is a no-op. The duplicate check runs before the lookup, so
        // renaming a missing rule onto a taken name still throws.
        if (newName.equals(name))
            return;
        if (contains(newName))
            throw new IllegalArgumentException("invalid duplicate rule name: " + newName);
        Rule rule = (Rule) rules.remove(name);
        if (rule != null) {
            // The rule's own name is updated so that it stays equal to its map key.
            rule.name = newName;
            rules.put(newName, rule);
        }
    }

    /**
     * Get the number of Rules in the grammar.
     *
     * @return  the number of Rules
     **/
    public int size() {
        return rules.size();
    }

    /**
     * Return whether the grammar is empty.
     *
     * @return  whether the grammar is empty
     **/
    public boolean isEmpty() {
        return rules.isEmpty();
    }

    /**
     * Get a new grammar that is a subset of this grammar. The sub-grammar
     * consists of the specified rule, and all other rules it references.
     * The sub-grammar is always a CGFRuleSetGrammar.
     * <p>
     * All of these rules are in turn referenced to find any others referenced
     * by them. All rules in the grammar referenced by the main rule are thus
     * collected into the sub-grammar.
     *
     * @param name  the name of the rule to be the main rule for the sub-grammar
     * @return  the sub-grammar
     * @throws UnresolvedRuleException  if a rule is not found in the grammar
     */
    public CGFRuleSetGrammar subGrammar(String name) throws UnresolvedRuleException {
        // Find the main rule.
        Rule rule = (Rule)this.rules.get(name);
        if (rule == null)
            throw new UnresolvedRuleException("invalid rule: " + name);

        // Find all referenced rules (those not tagged with "external" modifiers).
        Map rules = new HashMap();
        // The main rule is cloned and flagged main, leaving the source grammar's rules untouched.
        // It goes into the map first, so references back to it reuse this clone.
        Rule main = (Rule)rule.clone();
        main.setMain(true);
        rules.put(main.getName(), main);
        getReferencedRules(main.getExpression(), rules);

        // Construct the sub-grammar.
        return new CGFRuleSetGrammar(rules, main, this.getSlot(), this.getLocale());
    }

    /**
     * Return whether there are any unresolved rule references.
     *
     * @return  whether there are any unresolved rules
     **/
    public boolean hasUnresolvedRules() {
        // True as soon as any rule's expression has a reference to a missing rule.
        Iterator i = rules.values().iterator();
        while (i.hasNext())
            if (hasUnresolvedRules(((Rule)i.next()).getExpression()))
                return true;
        return false;
    }


    // **********************************************************************
    // **********************************************************************

    // Grammar virtual overrides

    @Override
    public boolean equals(Object object) {
        if (object instanceof CGFRuleSetGrammar && super.equals(object))
            return rules.equals(((CGFRuleSetGrammar) object).rules);
        return false;
    }

    @Override
    public int hashCode() {
        int sh = super.hashCode();
        return sh ^ rules.hashCode();
    }

    @Override
    public String toString() {
        return "CGF[slot=" + getSlot() + ",main=" + (main == null ? "null" : main.getName()) + ",rules=" + rules.values() + "]";
    }


    // **********************************************************************
    // **********************************************************************

    // Serialization

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Read in the order written. Serialization keeps shared references, so main is again the same
     * instance as its map entry.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        rules = (Map)in.readObject();
        main = (Rule)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(rules);
        out.writeObject(main);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }


}
