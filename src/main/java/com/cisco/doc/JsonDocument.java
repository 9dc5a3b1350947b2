/*
 * Text document that adds JSON output and parses a string into a given type.
 */
package com.cisco.doc;

public interface JsonDocument extends TextDocument{
	public void asJson();
	public <T> T parse(String json,Class<T> classOfT)throws IllegalStateException,DocumentException;
}
