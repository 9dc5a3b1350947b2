package com.cisco.grammar;

/**
 * An element that can be recognized: within a grammar context it resolves
 * into a grammar of a requested class.
 *
 * @see Grammar
 * @see GrammarContext
 */
public interface Recognizable
{
    /**
     * Resolves this element into an instance of the given grammar class.
     *
     * @param clazz the requested grammar class
     * @param context the grammar context used to resolve the grammar
     * @return the resolved grammar, an instance of <code>clazz</code>
     * @exception GrammarException if the element cannot be resolved into
     *            the requested class
     */
    public Grammar resolve(Class clazz, GrammarContext context) throws GrammarException;
}
