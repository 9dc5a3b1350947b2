package com.cisco.wfapi;

import java.io.Serializable;

/**
 * A workflow definition. It is serializable so it can be passed to remote
 * calls.
 */
public interface WFWorkflow extends Serializable
{
}
