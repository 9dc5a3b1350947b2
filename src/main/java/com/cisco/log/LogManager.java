package com.cisco.log;

import com.cisco.manager.Manager;

/**
 * The Log Manager class.  This class is responsible for constructing
 * {@link com.cisco.log.Log} objects for modules requesting logging services.
 */
public abstract class LogManager extends Manager
{
   /**
    * Registers lm with Log before creating the bridge, so a SecurityException from registration
    * means no bridge is returned.
    */
   protected static final LogBridge setManager(LogManager lm)
     throws SecurityException
   {
      Log.setManager(lm);
      return new LogBridge();
   }

   /**
    * Clears Log's manager first, so Log stops referring to this manager before the base teardown
    * runs.
    */
   @Override
   protected void destroy() {
      Log.setManager2Null();
      super.destroy();
   }

   /**
    * Gets the default facility for this logger
    * @return the default facility for this logger
    */
   public abstract String getDefaultFacility();

   /**
    * See if this logger is in asynchronous or synchronous mode.
    * @return the mode that this logger is running
    */
   public abstract boolean isAsynchronous();

   /**
    * Gets a Log using a specific LogCatalog
    * @return the specified Log
    */
   public abstract Log getLog(LogCatalog cat);

   /**
    * Gets a Log using a specific Catalog
    * @return the specified Log
    */
   public abstract Log getLog(String catName, String facility);

   /**
    * Get a log with default facility for the given catalog
    * @return the specified Log
    */
   public abstract Log getLog(String catName);

} // end class LogManager
