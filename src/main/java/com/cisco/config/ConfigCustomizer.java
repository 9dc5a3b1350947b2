package com.cisco.config;

/**
 * GUI interface for objects that want to customize property pages.
 */

public interface ConfigCustomizer {

    /**
     * Get the human readable name, intended to identify the customizer in a tab.
     */
    public String getName();

    /**
     * Query if the customizer can be closed yet.
     */
    public boolean canClose();
}
