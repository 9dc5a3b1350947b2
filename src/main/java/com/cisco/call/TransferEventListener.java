/*
 * Callbacks a caller passes to bridgeTransfer to follow the bridged leg, with the disconnect
 * reporting a TransferEvent outcome.
 */
package com.cisco.call;

 public interface TransferEventListener {

    public void stopAudioPlay();

    public void connected();

    public void disconnected(TransferEvent event, Long hangupat, String message);
 }
