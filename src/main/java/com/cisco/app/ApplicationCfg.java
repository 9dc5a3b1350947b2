/*
 * Read-only application configuration; Application derives its name, equality, hash code, enabled
 * state and description from it.
 */
package com.cisco.app;

/**
 *
 * Interface Application Configuration.
 *
 */

public interface ApplicationCfg {

    public String getName();

    public String getType();

    public int getId();
    public int getRecordId();

    public String getDescription();

    public boolean isEnabled();

    public int getMaxSessions();

}
