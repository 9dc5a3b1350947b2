package com.cisco.grammar;

/**
 * A grammar made of an ordered list of sub-grammars that is recognized and
 * reset as one.
 *
 * @see CompoundGrammar
 * @see SRGSCompoundGrammar
 */
public interface Compoundable extends Recognizable, Resettable
{
}
