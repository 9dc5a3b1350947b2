package com.cisco.util;

/**
 * A configuration supplied by a manager's container.
 */
public interface ConfigProperties
{
}
