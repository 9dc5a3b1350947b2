/*
 * Integer codes 1 to 6 for module failure causes. LogParameter.MODULE_FAILURE_CAUSE turns each
 * code into its enumeration key with String.valueOf, so code 2 is looked up as "2" and the codes
 * must stay distinct.
 */
package com.cisco.log;

/**
 * The integer values of the possible module failures.
 */
public interface LogFailures
{
    public static final Integer OTHER_OR_UNSPECIFIED_FAILURE =
                                                            1;
    public static final Integer GRACEFUL_SHUTDOWN =
                                                             2;
    public static final Integer HEARTBEAT_FAILURE =
                                                            3;
    public static final Integer INIT_FAILURE =
                                                            4;
    public static final Integer OUT_OF_RESOURCE =
                                                            5;
    public static final Integer PARTIAL_FAILURE =
                                                            6;

}
