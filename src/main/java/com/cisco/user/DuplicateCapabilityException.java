package com.cisco.user;

import com.cisco.wfapi.WFNonDisplayableException;

/** Thrown if attempting to add a capability to the user which
 *   is already there.
 *  
 *  @see com.cisco.user.Capability#getCapabilityClass(Class clazz)
 */
public class DuplicateCapabilityException extends UserException
   implements WFNonDisplayableException {

   /**
    * This is kept fixed so serialized instances stay compatible when this class is recompiled.
    */
   static final long serialVersionUID = -2138239273743747474L;

	public DuplicateCapabilityException() {}

	public DuplicateCapabilityException(String s) {
		super(s);
	}

	public DuplicateCapabilityException(String s, Throwable e) {
		super(s, e);
	}
}
