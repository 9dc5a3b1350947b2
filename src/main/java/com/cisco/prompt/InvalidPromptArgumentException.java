/*
 * Reports an invalid prompt argument as a PromptException that also implements
 * WFNonDisplayableException; all three constructors only forward to super.
 */
package com.cisco.prompt;

import com.cisco.wfapi.WFNonDisplayableException;

public class InvalidPromptArgumentException
extends PromptException
implements WFNonDisplayableException {
    public InvalidPromptArgumentException() {
        super();
    }

    public InvalidPromptArgumentException(String s) {
        super(s);
    }

    public InvalidPromptArgumentException(String s, Throwable e) {
        super(s,e);
    }
}
