/*
 * Collects integer reason codes as interface constants, with each constant's name repeated in a
 * trailing comment. Several names share one value, so a numeric code cannot be mapped back to a
 * single name.
 */
package com.cisco.call;

public interface ReasonCode
{	
	
	/**
	 * The only negative code in the set.
	 */
	public static final int CC_INVALID                          = -1        ;//           "CC_INVALID"
	public static final int CC_TRIGGER_NOT_FOUND                 = 1         ;//         "CC_TRIGGER_NOT_FOUND"
	public static final int CC_NO_ROUTE                          = 3         ;//         "CC_NO_ROUTE"
	public static final int CC_NORMAL_END                        = 16        ;//         "CC_NORMAL_END"
	public static final int CC_LICENSE_NOT_AVAILABLE            = 17       ;// 	       "CC_LICENSE_NOT_AVAILABLE"
	/**
	 * 21 is shared by three names; comparing against any of them matches all three.
	 */
	public static final int CC_ROUTE_NOT_FUNCTIONAL             = 21        ;//          "CC_ROUTE_NOT_FUNCTIONAL"
	public static final int CC_DN_CONFIGURED_AS_OUTBOUND_ROUTE  = 21     ;// 	     "CC_DN_CONFIGURED_AS_OUTBOUND_ROUTE"
	public static final int CC_UNABLE_TO_ALLOCATE_MEDIA_DRIVER  = 21   ;// 	       "CC_UNABLE_TO_ALLOCATE_MEDIA_DRIVER"
	public static final int CC_UNABLE_TO_ALLOCATE_PORT            = 25       ;//       "CC_UNABLE_TO_ALLOCATE_PORT"
	public static final int CC_NETWORK_OUT_OF_ORDER               = 38       ;//       "CC_NETWORK_OUT_OF_ORDER"
	/**
	 * 47 is likewise shared by three names.
	 */
	public static final int CC_CAUSE_NO_RESOURCE               	   = 47       ;//       "CC_CAUSE_NO_RESOURCE"
	public static final int CC_UNABLE_TO_MEDIA_CHANNEL             = 47       ;//       "CC_UNABLE_TO_MEDIA_CHANNEL"
	public static final int CC_OTHER_CHANNEL_EXCEPTIONS             = 47       ;//       "CC_OTHER_CHANNEL_EXCEPTIONS"
	public static final int CC_CODEC_MISMATCH                     = 65       ;//       "CC_CODEC_MISMATCH"
	public static final int CC_CALL_LEG_NOT_EXIST                 = 85       ;//       "CC_CALL_LEG_NOT_EXIST"
	public static final int CC_UNAUTHORIZED                   	   = 87       ;//       "CC_UNAUTHORIZED"
	/**
	 * 95 is shared by three names, so these three cannot be told apart by value.
	 */
	public static final int CC_BAD_REQUEST			                  = 95       ;//       "CC_BAD_REQUEST"
	public static final int CC_BAD_EXTENSION          	   		   = 95       ;//       "CC_BAD_EXTENSION"
	public static final int CC_URI_NOT_PROPER                    = 95       ;//       "CC_URI_NOT_PROPER"
	public static final int CC_MANDATORY_IE_MISSING               = 96       ;//       "CC_MANDATORY_IE_MISSING"
	public static final int CC_UNIMPLEMENTED_METHOD               = 97	   ;//       "CC_UNIMPLEMENTED_METHOD"
	public static final int CC_METHOD_NOT_ALLOWED              	   = 99       ;//       "CC_METHOD_NOT_ALLOWED"
	/**
	 * 102 is the largest code defined here.
	 */
	public static final int CC_RECOVERY_ON_TIMER_EXPIRY           = 102       ;//      "CC_RECOVERY_ON_TIMER_EXPIRY"
	
}
