package com.cisco.app;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Non-displayable exception signalling that the maximum number of
 * sessions has been reached.
 *
 * @see com.cisco.app.ApplicationException
 */

public class ApplicationMaxSessionsException extends ApplicationException 
   implements WFNonDisplayableException
{
   /**
    * Create a new ApplicationMaxSessionsException with no argument.
    */
   public ApplicationMaxSessionsException() {
      super();
   }

   /**
    * Create an ApplicationMaxSessionsException with a string message.
    *
    * @param message the message
    */
   public ApplicationMaxSessionsException(String message) {
      super(message);
   }

   /**
    * Create an ApplicationMaxSessionsException with a nested exception detail.
    *
    * @param message the exception message
    * @param detail the nested exception
    */
   public ApplicationMaxSessionsException(String message, Throwable detail) {
      // The nested exception goes to ApplicationException, which keeps it as the detail reported
      // by subclasses such as ApplicationTargetException.
      super(message, detail);
   }

}
