/*
 * Default GrammarContext whose id is -1, whose impl id is null, and whose resolve overloads all
 * return null without throwing, so subclasses override only the lookups they support.
 */
package com.cisco.grammar;

/**
 * An abstract implementation of GrammarContext that implements the
 * resolve methods to return null.
 *
 **/
public abstract class AbstractGrammarContext implements GrammarContext {

    public int getId() {
        return -1;
    }

    public Object getImplId() {
        return null;
    }

    public Grammar resolve(Grammar context, Class grammarClass) throws GrammarException {
        return null;
    }

    /**
     * Java picks among these resolve overloads by the static type of the context argument at the
     * call site.
     */
    public Grammar resolve(NameGrammar context, Class grammarClass) throws GrammarException {
        return null;
    }

    public Grammar resolve(MenuGrammar context, Class grammarClass) throws GrammarException {
        return null;
    }

    public Grammar resolve(CompoundGrammar context, Class grammarClass) throws GrammarException {
        return null;
    }
}
