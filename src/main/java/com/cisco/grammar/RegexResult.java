package com.cisco.grammar;

/**
 * The result of matching a text against a compiled regex pattern. Results
 * are made by the grammar manager.
 *
 * @see RegexPattern
 * @see RegexGrammar
 */
public interface RegexResult
{
}
