/*
 * Lists the possible outcomes of a transfer, each paired with a short cause string.
 * TransferEventListener.disconnected and disconnectBridgeTransfer both receive these values.
 */
package com.cisco.call;

public enum TransferEvent {
	TRANSFER_SUCCESSFUL("success"),
    TRANSFER_BUSY("busy"), 
    TRANSFER_RESOURCE_INVALID("invalid"),
    TRANSFER_UNSUCCESSFUL("noanswer"),
    TRANSFER_DISCONNECT("dropped"),
    TRANSFER_NEAR_END_DISCONNECT("near_end_disconnect"), 
    TRANSFER_MAXTIME_DISCONNECT("maxtime_disconnect"),
    TRANSFER_FAR_END_DISCONNECT("far_end_disconnect"),
    TRANSFER_CALLER_DISCONNECT("caller_disconnect"),
    TRANSFER_UNKNOWN("unknown");
    
    /**
     * Set only by the constructor; getCause returns this string rather than the constant's name.
     */
    private String cause;
    TransferEvent(String cause) {
      this.cause = cause;      
    }
    public String getCause() {
        return this.cause;
    }
}
