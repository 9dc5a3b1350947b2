/*
 * Defines a prompt exception for a duplicate TTS provider, marked with the non-displayable
 * interface, whose constructors pass an optional message and cause to PromptException.
 */
package com.cisco.prompt;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Prompt exception signalling a duplicate TTS provider.
 */
public class TTSDuplicateProviderException extends PromptException implements WFNonDisplayableException {
    public TTSDuplicateProviderException() {
    }

    public TTSDuplicateProviderException(String s) {
	super(s);
    }

    public TTSDuplicateProviderException(String s,Throwable ex) {
	super(s,ex);
    }
}
