/*
 * Exception type for bootstrap failures: it extends ApplicationException, is tagged
 * WFNonDisplayableException, and its constructors pass an optional message and cause straight to
 * the superclass.
 */
package com.cisco.bootstrap;

import com.cisco.app.ApplicationException;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Labeled non-displayable.
 */
public class BootstrapException
        extends ApplicationException
        implements WFNonDisplayableException {

    static final long serialVersionUID = -1173837339300039393L;

    public BootstrapException() {
        super();
    }

    public BootstrapException(String msg) {
        super(msg);
    }

    public BootstrapException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
