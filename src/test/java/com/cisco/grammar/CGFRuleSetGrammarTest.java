/*
 * Tests CGFRuleSetGrammar, a named set of rules whose expressions form trees and may carry command
 * trees. build makes one small grammar, and the tests check equality, clones, Java serialization
 * round trips, sub-grammars that follow references, and unresolved references. They also check the
 * ownership rules that tie each rule to at most one grammar and each expression to one parent.
 * Changes made to a clone are checked against the original to show the copies are deep. Round
 * trips use DigitGrammarTest.roundTrip.
 */
package com.cisco.grammar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** CGF rule sets and their expression and command trees. */
class CGFRuleSetGrammarTest
{
    /** main = "call" $name [*digits]; name = bob {name:"Bob"} | alice; digits = 1 | 2; spare. */
    static CGFRuleSetGrammar build()
    {
        // Each call builds the grammar from scratch, so tests compare a grammar they changed,
        // cloned or copied against a fresh one.
        CGFRuleSetGrammar g = new CGFRuleSetGrammar("slot", Locale.US);

        SequenceExpression main = new SequenceExpression();
        main.add(new WordExpression("call"));
        // Points at the name rule, with "who" passed as a second value.
        main.add(new ReferenceExpression("name", "who"));
        // The digits reference is wrapped as optional and repeatable, so main references two
        // rules, name and digits.
        RepeatableExpression digits = new RepeatableExpression();
        digits.setExpression(new ReferenceExpression("digits"));
        digits.setOptional(true);
        main.add(digits);
        // The third argument marks the main rule; a grammar takes only one, as
        // rulesBelongToOneGrammar checks.
        g.add(new Rule("main", main, true));

        AlternativesExpression name = new AlternativesExpression();
        WordExpression bob = new WordExpression("bob");
        Structure s = new Structure();
        // bob's command is a block: a structure setting slot name to "Bob", then a return of upper
        // applied to "bob"; the clone and serialization tests copy it along with the word.
        s.add(new Slot("name", new Token("Bob")));
        BlockCommand block = new BlockCommand();
        block.add(s);
        block.add(new Return(new Function("upper", new Token("bob"))));
        bob.setCommand(block);
        bob.setWeight(Float.valueOf(0.5f));
        name.add(bob);
        name.add(new WordExpression("alice"));
        // The add(name, expression) form makes a non-main rule.
        g.add("name", name);

        AlternativesExpression keys = new AlternativesExpression();
        keys.add(new DigitExpression('1'));
        keys.add(new DigitExpression('2'));
        g.add("digits", keys);

        // Nothing references spare, so subGrammar("main") leaves it out.
        g.add("spare", new WordExpression("spare"));
        return g;
    }

    @Test
    void ruleSetBuiltClonedComparedAndSerialized() throws Exception
    {
        CGFRuleSetGrammar g = build();
        assertEquals("main", g.getMainRule().getName());
        assertFalse(g.hasUnresolvedRules());
        // resolve returns this grammar itself here.
        assertSame(g, g.resolve(CGFGrammar.class, null));

        // equal rule sets are equal, before and after a serialization round trip
        assertEquals(build(), g);
        // The copy's rules refer back to it: its main rule is the same object as get("main"), and
        // its rules count as its own.
        CGFRuleSetGrammar copy = (CGFRuleSetGrammar)DigitGrammarTest.roundTrip(g);
        assertEquals(g, copy);
        assertEquals(g.hashCode(), copy.hashCode());
        assertSame(copy.get("main"), copy.getMainRule());
        assertTrue(copy.contains(copy.get("name")));

        // the sub-grammar holds the rule and all it references, as clones
        CGFRuleSetGrammar sub = g.subGrammar("name");
        // name references nothing, so its sub-grammar is that one rule, made main in the sub while
        // the original stays non-main.
        assertEquals(1, sub.size());
        assertTrue(sub.getMainRule().isMain());
        assertFalse(g.get("name").isMain());
        sub = g.subGrammar("main");
        // From main the references reach name and digits, three rules in all.
        assertEquals(3, sub.size());
        assertFalse(sub.contains("spare"));
        assertNotSame(g.get("name"), sub.get("name"));
        assertEquals(g.get("name").getExpression(), sub.get("name").getExpression());
        // The cloned rules belong to the sub-grammar, not to g.
        assertTrue(sub.contains(sub.get("digits")));

        // a changed clone leaves its original as it was
        Rule rule = (Rule)g.get("main").clone();
        ((SequenceExpression)rule.getExpression()).add(new WordExpression("now"));
        // Still the three parts call, $name and [*digits]; the clone's sequence is its own.
        assertEquals(3, ((SequenceExpression)g.get("main").getExpression()).size());
        assertEquals(build(), g);
    }

    @Test
    void unresolvedRules() throws Exception
    {
        CGFRuleSetGrammar g = build();
        // main's reference to digits now points nowhere.
        g.remove("digits");
        assertTrue(g.hasUnresolvedRules());
        // A sub-grammar through a missing reference fails, and so does one for a missing rule
        // name.
        assertThrows(UnresolvedRuleException.class, () -> g.subGrammar("main"));
        assertThrows(UnresolvedRuleException.class, () -> g.subGrammar("none"));

        // an external rule is not followed from a reference
        Rule digits = new Rule("digits", new ReferenceExpression("elsewhere"));
        // With the external modifier the rule's own reference to "elsewhere" is not followed, so
        // the sub-grammar holds main, name and digits without error.
        digits.setModifier("external");
        g.add(digits);
        assertEquals(3, g.subGrammar("main").size());
        g.remove("digits");
        // A rule with no expression references nothing and still satisfies main's reference.
        g.add("digits", null);
        assertFalse(g.hasUnresolvedRules());

        // rules that reference each other in a cycle are resolved
        CGFRuleSetGrammar cycle = new CGFRuleSetGrammar();
        cycle.add(new Rule("a", new ReferenceExpression("b"), true));
        cycle.add("b", new ReferenceExpression("a"));
        // The check ends on the cycle a to b to a and finds both names defined.
        assertFalse(cycle.hasUnresolvedRules());
    }

    @Test
    void rulesBelongToOneGrammar()
    {
        CGFRuleSetGrammar g = build();
        Rule spare = g.get("spare");
        // g already has main, so a second main rule, whether added or made by setMain, is refused.
        assertThrows(IllegalArgumentException.class, () -> g.add(new Rule("other", null, true)));
        assertThrows(IllegalArgumentException.class, () -> spare.setMain(true));

        // a rule owned elsewhere is added as a copy
        CGFRuleSetGrammar other = new CGFRuleSetGrammar();
        // spare is owned by g, so other stores a copy and g keeps the original.
        other.add(spare);
        assertNotSame(spare, other.get("spare"));
        assertTrue(g.contains(spare));

        // renaming goes through the owning grammar
        spare.setName("extra");
        assertSame(spare, g.get("extra"));
        assertFalse(g.contains("spare"));
        assertThrows(IllegalArgumentException.class, () -> spare.setName("name"));

        // a rule removed by any path is free again
        g.remove(spare);
        assertFalse(g.contains(spare));
        Rule name = g.get("name");
        for (Iterator i = g.iterator(); i.hasNext();) {
            if (i.next() == name) {
                i.remove();
            }
        }
        assertNull(g.get("name"));
        assertFalse(g.contains(name));
        name.setName("renamed");
        assertEquals("renamed", name.getName());
        name.setMain(true);
        // g's main rule is unchanged.
        assertSame(g.get("main"), g.getMainRule());

        // Removing every rule through the iterator also clears the main rule.
        Iterator i = g.iterator();
        while (i.hasNext()) {
            i.next();
            i.remove();
        }
        assertTrue(g.isEmpty());
        assertNull(g.getMainRule());
    }

    @Test
    void expressionTreesKeepOneParent() throws Exception
    {
        SequenceExpression seq = new SequenceExpression();
        WordExpression w = new WordExpression("a");
        seq.add(w);
        // Adding sets the child's parent field; an expression cannot be added to itself.
        assertSame(seq, w.parent);
        assertThrows(IllegalArgumentException.class, () -> seq.add(seq));

        // an expression that has a parent is added as a copy
        AlternativesExpression alt = new AlternativesExpression();
        // w already has seq as parent, so alt gets an equal copy with alt as its parent, and w
        // stays in seq.
        alt.add(w);
        assertNotSame(w, alt.get(0));
        assertEquals(w, alt.get(0));
        assertSame(alt, alt.get(0).parent);
        // Removing clears the parent, and the expression is no longer found.
        seq.remove(w);
        assertNull(w.parent);
        assertEquals(-1, seq.indexOf(w));

        // a clone owns copies of the children; changing it leaves the original
        seq.add(new WordExpression("b"));
        seq.add(new DigitExpression('#'));
        SequenceExpression clone = (SequenceExpression)seq.clone();
        assertEquals(seq, clone);
        // A new child and a new text on the clone's first child leave seq with two children and
        // "b".
        clone.add(new WordExpression("c"));
        ((WordExpression)clone.get(0)).setText("x");
        assertEquals(2, seq.size());
        assertEquals("b", ((WordExpression)seq.get(0)).getText());
        assertSame(seq, seq.get(0).parent);
        assertSame(clone, clone.get(0).parent);

        // a child of a repeatable expression deserializes with its parent
        RepeatableExpression rep = new RepeatableExpression();
        rep.setExpression(new WordExpression("again"));
        // Serialization restores the child's parent link to the copy.
        RepeatableExpression repCopy = (RepeatableExpression)DigitGrammarTest.roundTrip(rep);
        assertEquals(rep, repCopy);
        assertSame(repCopy, repCopy.getExpression().parent);
        // a cloned repeatable owns its cloned child: adding that child elsewhere copies it
        RepeatableExpression repClone = (RepeatableExpression)rep.clone();
        assertSame(repClone, repClone.getExpression().parent);
        SequenceExpression other = new SequenceExpression();
        other.add(repClone.getExpression());
        ((WordExpression)other.get(0)).setText("elsewhere");
        assertEquals("again", ((WordExpression)repClone.getExpression()).getText());
        // The digit at index 1 points back to the deserialized sequence.
        SequenceExpression seqCopy = (SequenceExpression)DigitGrammarTest.roundTrip(seq);
        assertEquals(seq, seqCopy);
        assertSame(seqCopy, seqCopy.get(1).parent);
    }

    @Test
    void commandClonesAreIndependent() throws Exception
    {
        Array a = new Array();
        a.add(new Token("x"));
        // The clone copies its tokens: adding y and changing the first token in the clone leave a
        // with one "x".
        Array ac = (Array)a.clone();
        assertEquals(a, ac);
        ac.add(new Token("y"));
        ((Token)ac.get(0)).setObject("z");
        assertEquals(1, a.size());
        assertEquals("x", ((Token)a.get(0)).getObject());

        Structure s = new Structure();
        s.add(new Slot("k", new Token("v")));
        // Structure clones copy their slots too.
        Structure sc = (Structure)s.clone();
        assertEquals(s, sc);
        sc.add(new Slot("k2"));
        ((Slot)sc.iterator().next()).setValue(new Token("w"));
        assertEquals(1, s.size());
        assertEquals(new Slot("k", new Token("v")), s.iterator().next());

        BlockCommand b = new BlockCommand();
        b.add(new Return(new Token("r")));
        // BlockCommand clones copy their statements; clearing the clone's return value leaves the
        // original's.
        BlockCommand bc = (BlockCommand)b.clone();
        assertEquals(b, bc);
        bc.add(new Return());
        ((Return)bc.get(0)).setValue(null);
        assertEquals(1, b.size());
        assertEquals(new Return(new Token("r")), b.get(0));

        // an expression's command is copied with it
        WordExpression w = new WordExpression("w");
        w.setCommand(b);
        // Cloning a word copies its command; growing the copy's block leaves b at one statement,
        // and the two words then differ, so word equality covers the command.
        WordExpression wc = (WordExpression)w.clone();
        ((BlockCommand)wc.getCommand()).add(new Return());
        assertEquals(1, b.size());
        assertNotEquals(w, wc);

        // Each command type comes back equal after a serialization round trip.
        assertEquals(b, DigitGrammarTest.roundTrip(b));
        assertEquals(s, DigitGrammarTest.roundTrip(s));
        assertEquals(a, DigitGrammarTest.roundTrip(a));
        // The recognized-token constant clones to itself.
        assertSame(RecognizedToken.TOKEN, RecognizedToken.TOKEN.clone());
        // A token and a function with the same text are not equal.
        assertFalse(new Token("x").equals(new Function("x")));
    }
}
