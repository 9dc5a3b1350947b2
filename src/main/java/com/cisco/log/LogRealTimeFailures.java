/*
 * Integer codes 1 to 16 for run-time failure causes. LogParameter.MODULE_RUNTIME_FAILURE_CAUSE
 * turns them into enumeration keys "1" to "16" through String.valueOf. The codes must stay
 * distinct, since a repeated key makes construction of that parameter throw
 * IllegalArgumentException.
 */
package com.cisco.log;

/**
 * The integer values of the possible run-time failures.
 */
public interface LogRealTimeFailures
{
   /**
    * Autoboxed Integer constants, numbered independently of LogFailures, so equal names can carry
    * different numbers there and here.
    */
   public static final Integer OTHER_OR_UNSPECIFIED_FAILURE =
                                                            1;
   public static final Integer READ_ACCESS_FAILURE =
                                                             2;
   public static final Integer WRITE_ACCESS_FAILURE =
                                                            3;
   public static final Integer CREATE_FAILURE =
                                                            4;
   public static final Integer DELETE_FAILURE =
                                                            5;
   public static final Integer UPDATE_FAILURE =
                                                            6;
   /**
    * For example, INIT_FAILURE is 7 here but 4 in LogFailures, so the key "7" in the run-time
    * parameter matches the definition "Init Failure".
    */
   public static final Integer INIT_FAILURE =
                                                            7;
   public static final Integer LOAD_FAILURE =
                                                            8;
   public static final Integer OUT_OF_RESOURCE =
                                                            9;
   public static final Integer CALL_PROCESS_FAILURE =
                                                            10;
   public static final Integer REGISTRATION_FAILURE =
                                                            11;
   public static final Integer DEREGISTRATION_FAILURE =
                                                            12;
   public static final Integer CONNECTION_FAILURE =
                                                            13;
   public static final Integer DISCONNECTION_FAILURE =
                                                            14;
   public static final Integer UNKNOWN_TARGET =
                                                            15;
   public static final Integer UNREACHEABLE_TARGET =
                                                            16;
 
}
