/*
 * Gives every caller one process-wide log manager through static methods, and defines what each
 * log must offer. setManager installs the manager once and setManager2Null clears it. Each static
 * accessor throws IllegalStateException while no manager is installed. The getLog variants check
 * their arguments for null before asking the manager. On the instance side, the short log
 * overloads pass null for a missing level or parameter array into the one abstract log method.
 */
package com.cisco.log;

/**
 * Base class of logs; static methods delegate to the installed log manager.
 */
public abstract class Log
extends Debug
implements LogLevels {
    
    // Static
    
    private static LogManager manager = null;
    
    static final void setManager(LogManager m)
    throws SecurityException {
        // A second call while a manager is held throws SecurityException, so replacing the manager
        // needs setManager2Null first.
        if (manager != null) {
            throw new SecurityException("log manager is already defined");
        }
        manager = m;
    }
    
    private static final LogManager getManager() {
        if (manager == null) {
            throw new IllegalStateException("log manager is not initialized");
        }
        return manager;
    }
    
    static final void setManager2Null() {
        // After this, every static accessor throws until setManager installs a new manager.
        manager = null;
    }
    
    public static final String getDefaultFacility() {
        return getManager().getDefaultFacility();
    }
    
    public static final boolean isAsynchronous() {
        return getManager().isAsynchronous();
    }
    
    public static final Log getLog(LogCatalog catalog) {
        // Arguments are checked before getManager runs, so a null argument gives
        // NullPointerException even when no manager is installed.
        if (catalog == null) {
            throw new NullPointerException("invalid null log catalog");
        }
        return getManager().getLog(catalog);
    }

    public static final Log getLog(String facility, String subfacility) {
        if (facility == null) {
            throw new NullPointerException("invalid null log facility");
        }
        if (subfacility == null) {
            throw new NullPointerException("invalid null log sub-facility");
        }
        return getManager().getLog(facility, subfacility);
    }
    
    public static final Log getLog(String subfacility) {
        if (subfacility == null) {
            throw new NullPointerException("invalid null log sub-facility");
        }
        return getManager().getLog(subfacility);
    }
    
    // Metadata Methods
    
    public abstract String getFacility();
    public abstract String getSubFacility();
    public abstract LogCatalog getCatalog();
    
    // Enabled Methods

    /**
     * Checks if this logger is enabled at the specified level.
     */
    public abstract boolean isEnabled(Level level);
    
    public final boolean isEnabled(DebugLevel level) {
        // The cast picks the abstract Level overload, so a subclass writes one check that serves
        // both level types.
        return isEnabled((Level) level);
    }
    
    public abstract boolean isEnabled(int level);
    
    // Enabling Methods
    
    /**
     * Whether the log entries contain the current thread name.
     */
    public abstract void enableThreadNames(boolean enable);
    
    // Log Methods
    
    public final void log(String mnemonic) {
        // Passes null for both level and parameters; what a null level means is left to the
        // subclass.
        log(mnemonic, (LogLevel) null, (Object[]) null);
    }
    
    public final void log(String mnemonic, LogLevel level) {
        log(mnemonic, level, (Object[]) null);
    }
    
    public final void log(String mnemonic, Object[] parms) {
        log(mnemonic, (LogLevel) null, parms);
    }

    /**
     * Every log overload above ends here, so implementations must accept a null level and a null
     * parms array.
     */
    public abstract void log(String mnemonic, LogLevel level, Object[] parms);
    
    public abstract boolean hasChanged();
    
    public abstract boolean supportsMonitoring();
    
    public abstract void addObserver(LogObserver observer) 
        throws MonitoringNotSupportedException;
    
    public abstract void removeObserver(LogObserver observer);
    
    public abstract void clearObservers();    

    public abstract void Trace(int level, String message);
    
}
