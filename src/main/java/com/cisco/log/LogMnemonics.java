/*
 * String mnemonic constants for the logging system, in SS_ and MGR_ groups of service states, plus
 * RMI failure, module and process entries. A class can implement the interface to use them without
 * qualification.
 */
package com.cisco.log;

/**
 * The mnemonics used by the logging system.
 */
public interface LogMnemonics
{
   /**
    * Each value in the SS_, MGR_ and RMI_ groups equals its constant name, so the logged text
    * matches the identifier.
    */
   public static final String SS_INITIALIZING                   = "SS_INITIALIZING";
   public static final String SS_IN_SERVICE                     = "SS_IN_SERVICE";
   public static final String SS_PARTIAL_SERVICE                = "SS_PARTIAL_SERVICE";
   public static final String SS_OUT_OF_SERVICE                 = "SS_OUT_OF_SERVICE";
   public static final String SS_NOT_CONFIGURED                 = "SS_NOT_CONFIGURED";
   public static final String SS_SHUTTING_DOWN                  = "SS_SHUTTING_DOWN";
   public static final String SS_SHUTDOWN                       = "SS_SHUTDOWN";
   public static final String MGR_INITIALIZING                  = "MGR_INITIALIZING";
   public static final String MGR_IN_SERVICE                    = "MGR_IN_SERVICE";
   public static final String MGR_PARTIAL_SERVICE               = "MGR_PARTIAL_SERVICE";
   public static final String MGR_OUT_OF_SERVICE                = "MGR_OUT_OF_SERVICE";
   public static final String MGR_SHUTTING_DOWN                 = "MGR_SHUTTING_DOWN";
   public static final String MGR_SHUTDOWN                      = "MGR_SHUTDOWN";
   public static final String RMI_REBIND_FAILED                 = "RMI_REBIND_FAILED";
   public static final String RMI_LOOKUP_FAILED                 = "RMI_LOOKUP_FAILED";
   /**
    * These five values are mixed case and differ from their constant names, so code comparing
    * mnemonics must use the value, not the constant's spelling.
    */
   public static final String MODULE_START                      = "ModuleStart";
   public static final String MODULE_STOP                       = "ModuleStop";
   public static final String MODULE_RUN_TIME_FAILURE           = "ModuleRunTimeFailure";
   public static final String PROCESS_START                     = "ProcessStart";
   public static final String PROCESS_STOP                      = "ProcessStop";
}
