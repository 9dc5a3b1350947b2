package com.cisco.user;

import com.cisco.wfapi.WFNonDisplayableException;

/** Thrown if a name resolution grammar could not be
*   acquired.
*/
public class NameGrammarNotSupportedException extends UserException
   implements WFNonDisplayableException {

   static final long serialVersionUID = -2009000393000393002L;

	/**
	 * The static getNameGrammar of every capability class here declares this exception.
	 */
	public NameGrammarNotSupportedException() {}

	public NameGrammarNotSupportedException(String s) {
		super(s);
	}

	public NameGrammarNotSupportedException(String s, Throwable e) {
		super(s, e);
	}
}
