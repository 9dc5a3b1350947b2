/*
 * Signals that a capability's data was not found; Capability.refresh() and commit() catch it from
 * refresh0() or commit0(), clear the user link and rethrow it.
 */
package com.cisco.user;

import com.cisco.wfapi.WFNonDisplayableException;

public class CapabilityNotFoundException extends UserException
   implements WFNonDisplayableException {

   static final long serialVersionUID = -3423723723823723020L;

   public CapabilityNotFoundException() {}

   public CapabilityNotFoundException(String s) {
      super(s);
   }

   public CapabilityNotFoundException(String s, Throwable e) {
      super(s, e);
   }
}
