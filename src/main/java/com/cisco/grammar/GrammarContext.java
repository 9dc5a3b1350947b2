package com.cisco.grammar;

import com.cisco.app.ApplicationContext;

/**
 * The context in which grammars are resolved. Each resolve method lets the
 * context substitute a grammar before the grammar manager is asked.
 *
 * @see AbstractGrammarContext
 * @see SimpleGrammarContext
 */
public interface GrammarContext extends ApplicationContext
{
    /**
     * Resolves the specified grammar into an instance of the given grammar class.
     *
     * @param context the grammar to resolve
     * @param grammarClass the requested grammar class
     * @return the resolved grammar, or <code>null</code> to leave the resolution to
     *         the grammar manager
     * @exception GrammarException if the grammar cannot be resolved
     */
    public Grammar resolve(Grammar context, Class grammarClass) throws GrammarException;

    /**
     * Resolves the specified name grammar into an instance of the given grammar class.
     *
     * @param context the name grammar to resolve
     * @param grammarClass the requested grammar class
     * @return the resolved grammar, or <code>null</code> to leave the resolution to
     *         the grammar manager
     * @exception GrammarException if the grammar cannot be resolved
     */
    public Grammar resolve(NameGrammar context, Class grammarClass) throws GrammarException;

    /**
     * Resolves the specified menu grammar into an instance of the given grammar class.
     *
     * @param context the menu grammar to resolve
     * @param grammarClass the requested grammar class
     * @return the resolved grammar, or <code>null</code> to leave the resolution to
     *         the grammar manager
     * @exception GrammarException if the grammar cannot be resolved
     */
    public Grammar resolve(MenuGrammar context, Class grammarClass) throws GrammarException;

    /**
     * Resolves the specified compound grammar into an instance of the given grammar class.
     *
     * @param context the compound grammar to resolve
     * @param grammarClass the requested grammar class
     * @return the resolved grammar, or <code>null</code> to leave the resolution to
     *         the grammar manager
     * @exception GrammarException if the grammar cannot be resolved
     */
    public Grammar resolve(CompoundGrammar context, Class grammarClass) throws GrammarException;
}
