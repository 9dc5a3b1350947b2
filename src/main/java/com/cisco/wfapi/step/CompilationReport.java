package com.cisco.wfapi.step;

/**
 * Collects the errors found while a workflow is compiled.
 */
public interface CompilationReport
{
    /**
     * Adds a compilation error to the report.
     *
     * @param message the error message
     * @param cause the exception that caused the error
     * @param level the level of the error
     */
    public void addCompileError(String message, Throwable cause, int level);
}
