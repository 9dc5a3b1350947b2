package com.cisco.wfapi;

/**
 * The container that the subsystems run in.
 *
 * @see com.cisco.wfapi.subsystem.WFSubsystemConfig#getContainer
 */
public interface WFSubsystemContainer
{
}
