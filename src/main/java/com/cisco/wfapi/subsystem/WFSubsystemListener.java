package com.cisco.wfapi.subsystem;

/**
 * Listener of subsystem state changes.
 *
 * @see WFSubsystem#addSubsystemListener
 */
public interface WFSubsystemListener
{
}
