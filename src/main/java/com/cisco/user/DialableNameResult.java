/*
 * Outcome of a DialableNameGrammar match: the digits, how many users matched with indexed or
 * iterator access to them, and a matches call that yields a further result.
 */
package com.cisco.user;

import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;

import java.util.Iterator;

public interface DialableNameResult
{
	public abstract DialableNameGrammar getGrammar();
	
	public abstract String getDigits();
	
	public abstract int size();
	
	public abstract Iterator getUsers();
	
	public abstract String getUser(int index);

	public abstract DialableNameResult matches(String input, GrammarContext context) throws GrammarException;
}
