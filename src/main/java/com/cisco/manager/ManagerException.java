/*
 * Checked failure raised by manager lifecycle calls and marked with WFNonDisplayableException;
 * each constructor passes its message and cause to ApplicationException.
 */
package com.cisco.manager;

import com.cisco.app.ApplicationException;
import com.cisco.wfapi.WFNonDisplayableException;

public class ManagerException extends ApplicationException implements WFNonDisplayableException {
	public ManagerException() {
		super();
	}

	public ManagerException(final String s) {
		super(s);
	}

	public ManagerException(final String s, final Throwable ex) {
		super(s, ex);
	}
}
