package com.cisco.doc;

/**
* A document that is created from a String.
**/
	
public interface TextDocument extends Document{
	public String getText();
	public String getCharset();
}
