package com.cisco.app;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Non-displayable exception signalling an application timeout.
 *
 * @see com.cisco.app.ApplicationException
 */

public class ApplicationTimeoutException extends ApplicationException 
   implements WFNonDisplayableException
{
   /**
    * Create a new ApplicationTimeoutException with no argument.
    */
   public ApplicationTimeoutException() {
      super();
   }

   /**
    * Create an ApplicationTimeoutException with a string message.
    *
    * @param message the message
    */
   public ApplicationTimeoutException(String message) {
      super(message);
   }

   /**
    * Create an ApplicationTimeoutException with a nested exception detail.
    *
    * @param message the exception message
    * @param detail the nested exception
    */
   public ApplicationTimeoutException(String message, Throwable detail) {
      // The nested exception is kept by ApplicationException as the detail; this class adds no
      // behaviour beyond the non-displayable marker.
      super(message, detail);
   }

}
