/*
 * A resource bundle of LogDefinition objects keyed by mnemonic, for one facility and sub-facility,
 * with an optional generic catalog used as a fallback. Lookups search this catalog, its peers and
 * its parents through handleGetDefinition, then try the generic catalog. handleGetObject returns a
 * definition's message pattern, so plain bundle access yields message text. toXML writes the
 * catalog as an alarm definition list, with each definition writing its own element. main is a
 * command-line generator: for each class name it writes a regular and a test XML file and adds any
 * missing trace-level properties.
 */
package com.cisco.log;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.util.FileProperties;
import com.cisco.util.Properties;
import com.cisco.util.ResourceBundle;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Enumeration;
import java.util.MissingResourceException;

/**
 * LogCatalog Class provides alarm catalog file creation capability.
 */
public abstract class LogCatalog
extends ResourceBundle
implements LogLevels {
    
    // Static
    
    private static final String CATALOG_KEY       = "lblContactCenterXpressAlarm";
    private static final String CATALOG_SEPARATOR = ",";

    private static final String levelToKey(Level level) {
        // Every LogLevel shares the single key ALARM_TRACING; any other level is keyed by its own
        // toString.
        if (level instanceof LogLevel) return "ALARM_TRACING";
        else                           return level.toString();
    }
    
    private static final String defaultValue(Level level) {
        // This is the default for a newly added property: "true" for LogLevel levels and "false"
        // for all others.
        if (level instanceof LogLevel) return "true";
        else                           return "false";
    }
    
    private static boolean initLogProperty(Properties prop, LogCatalog cat, Level level) {
        // Non-test form; the facility part of the key comes from the catalog.
        return initLogProperty(prop, cat, level, false);
    }
    private static boolean initLogProperty(Properties prop, LogCatalog cat, Level level, boolean test) {
        // The key has the form TRACELEVEL.<facility or MTEST>.<sub-facility>.<level key>. For
        // facility "F", sub-facility "S" and a LogLevel, the key is TRACELEVEL.F.S.ALARM_TRACING.
        String key = "TRACELEVEL." + (test ? "MTEST" : cat.getFacility()) 
            + '.' + cat.getSubFacility() + '.' + levelToKey(level);
        // The check and the set run under the properties object's lock, so an existing value is
        // never overwritten. The return value is true only when a property was added.
        synchronized (prop) {
            if (test) {
                String val = prop.getProperty(key, null);
                if (val == null) {
                    // In test mode the value is always "true", whatever the level.
                    prop.setProperty(key, "true");
                    return true;
                } else {
                    return false;
                }
            } else {
                String val = prop.getProperty(key, null);
                if (val == null) {
                    prop.setProperty(key, defaultValue(level));
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
    
    /**
     * Generates the XML catalogs (regular and test) for the named catalog classes
     * and adds missing trace level properties.
     */
    public static void main(String[] args)
    throws Exception {
        try {
            String dest = "";
            FileProperties prop = null;
            FileProperties proptest = null;
            // Arguments are handled in order, so -prop and -dest apply only to class names that
            // come after them. For example, "-dest out A" writes out/A.xml, but "A -dest out"
            // writes A.xml in the working directory.
            for (int i = 0; i < args.length; i++) {
                if ("-prop".equals(args[i])) {
                    String p = args[++i];
                    prop = new FileProperties(p);
                    // The test properties file, system.MTEST.properties, sits in the same
                    // directory as the -prop file. If the path has no separator, it is in the
                    // working directory.
                    int k = p.lastIndexOf(File.separatorChar);
                    if (k == -1) {
                        proptest = new FileProperties("system.MTEST.properties");
                    } else {
                        proptest = new FileProperties(p.substring(0,k) + File.separator + "system.MTEST.properties");
                    }
                } else if ("-dest".equals(args[i])) {
                    // The trailing separator lets a file name be appended directly to dest.
                    dest = new StringBuilder().append(args[++i]).append(File.separator).toString();
                } else {
                    String name = args[i];
                    
                    // create the log catalog
                    LogCatalog catalog = (LogCatalog) Class.forName(name).newInstance();
                    
                    // The class is instantiated through its no-argument constructor. That
                    // constructor must reach LogCatalog(String, String), because the protected
                    // no-argument LogCatalog constructor throws.
                    String fname = dest + name + ".xml";
                    FileWriter writer = null;
                    try {
                        writer = new FileWriter(fname, StandardCharsets.UTF_8);
                        System.out.println("Generating " + name + " Log Catalog");
                        catalog.toXML(new IndentingPrintWriter(new PrintWriter(new BufferedWriter(writer))));
                        // Catalogs with sub-facility GENERIC still get their XML, but no trace
                        // properties are added for them.
                        if (prop != null && ! catalog.getSubFacility().equals("GENERIC")) {
                            synchronized(prop) {
                                boolean updated = false;
                                for (int l = 0; l < LEVELS.length; l++) {
                                    boolean b = initLogProperty(prop, catalog, LEVELS[l]);
                                    // The loop runs over all levels even after the first addition,
                                    // so every missing key is added; updated only records whether
                                    // any was.
                                    if (! updated) updated = b;
                                }
                                if (updated) {
                                    System.out.println("Updating " + name + " Log Properties");
                                }
                            }
                        }
                    } finally {
                        if (writer != null) {
                            // Flush and close errors are ignored here. Write failures are already
                            // reported through toXML's checkError.
                            try { writer.flush(); } catch (IOException e2) { }
                            try { writer.close(); } catch (IOException e2) { }
                            writer = null;
                        }
                    }
                    
                    int k = name.indexOf('_');
                    // The test file name replaces everything before the first underscore with
                    // MTEST, so "pkg.Foo_Bar" becomes "MTEST_Bar".
                    name = "MTEST" + name.substring(k);
                    fname = dest + name + ".xml";
                    try {
                        writer = new FileWriter(fname, StandardCharsets.UTF_8);
                        System.out.println("Generating " + name + " Log Catalog");
                        catalog.toXML(new IndentingPrintWriter(new PrintWriter(new BufferedWriter(writer))), true);
                        if (proptest != null && ! catalog.getSubFacility().equals("GENERIC")) {
                            synchronized(prop) {
                                boolean updated = false;
                                for (int l = 0; l < LEVELS.length; l++) {
                                    boolean b = initLogProperty(proptest, catalog, LEVELS[l], true);
                                    if (! updated) updated = b;
                                }
                                if (updated) System.out.println("Updating " + name + " Log Properties");
                            }
                        }
                    } finally {
                        if (writer != null) {
                            try { writer.flush(); } catch (IOException e2) { }
                            try { writer.close(); } catch (IOException e2) { }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The stack trace is printed and the exception rethrown, so main ends with an error
            // after showing the cause.
            e.printStackTrace();
            throw e;
        }
    }
    
    // Instance
    
    private String facility;
    private String subfacility;
    /**
     * The fallback catalog, set through setGenericCatalog; LogBridge exposes that setter outside
     * the package.
     */
    private LogCatalog generic = null;
    
    // constructors
    
    protected LogCatalog() { 
        super();
        
        // Always throws, so a subclass must call the two-argument constructor.
        throw new IllegalStateException("invalid constructor");
    }
    
    public LogCatalog(String facility, String subfacility) {
        super();
        
        if (facility == null) {
            throw new NullPointerException("invalid null log facility");
        }
        if (subfacility == null) {
            throw new NullPointerException("invalid null log sub-facility");
        }
        
        this.facility = facility;
        this.subfacility = subfacility;
    }
    
    // methods
    
    final void setGenericCatalog(LogCatalog generic) {
        this.generic = generic;
    }

    final LogDefinition getDefinitionNoFallback(String mnemonic) 
        throws MissingResourceException {
        
        /* this code checks itself, peers of itself, parents of itself and their peers */
        LogDefinition obj = null;
        // For each ancestor, starting with this catalog, the whole peer chain is walked before
        // moving to the parent. The first non-null handleGetDefinition result wins, and bundles
        // that are not LogCatalog are skipped. The generic catalog is never consulted here.
        for (ResourceBundle next = this; next != null; next = next.getParent()) {
            for (ResourceBundle peer = next; peer != null; peer = peer.getPeer()) {
                if ((peer instanceof LogCatalog) && (obj = ((LogCatalog) peer).handleGetDefinition(mnemonic)) != null) {
                    return obj;
                }
            }
        }
        
        throw new MissingResourceException("Can't find resource", getClass().getName(), mnemonic);                        
    }

    void set(String facility, String subfacility) {
        // Uses the same null checks as the constructor, so facility and sub-facility are never
        // null.
        if (facility == null) {
            throw new NullPointerException("invalid null log facility");
        }
        if (subfacility == null) {
            throw new NullPointerException("invalid null log sub-facility");
        }
        
        this.facility = facility;
        this.subfacility = subfacility;
    }
    
    // handleGet
    
    protected abstract LogDefinition handleGetDefinition(String mnemonic);
    
    protected Object handleGetObject(String key) {
        LogDefinition definition = handleGetDefinition(key);
        // Only the generic catalog's own handleGetDefinition is asked, not its parents or peers.
        // The result is the message pattern from getMessage, for example "Disk full: Path={0}".
        if (definition == null && generic != null) definition = generic.handleGetDefinition(key);
        return definition == null ? null : (Object) definition.getMessage();
    }
    
    // metadata methods
    
    public final String getFacility() { return facility; }
    public final String getSubFacility() { return subfacility; }

    // methods
    
    public LogDefinition getDefinition(String mnemonic)
    throws MissingResourceException { 
        try {
            // The full own search comes first; the generic catalog's getDefinition then repeats
            // the same search in its own chain and its own generic catalog.
            return getDefinitionNoFallback(mnemonic);
        } catch (MissingResourceException e) {
            if (generic != null) {
                try {
                    return generic.getDefinition(mnemonic);
                } catch (MissingResourceException e2) { }
            }
            // If the fallback also fails, the first exception is rethrown, so the reported class
            // and key are this catalog's.
            throw e;
        }
    }
    
    // XML generation
    
    /**
     * Writes this catalog as an XML alarm definition list.
     */
    public void toXML(PrintWriter out)
    throws IOException {
        // Regular output; the test form differs in catalog name and in which definitions are
        // written.
        toXML(out, false);
    }
    
    /**
     * With test set, the catalog is named "MTEST-<sub-facility>" instead of
     * "<facility>-<sub-facility>". The flag is also passed to every definition, and in test mode
     * definitions are written regardless of level.
     */
    public void toXML(PrintWriter out, boolean test)
    throws IOException {
        
        // wrap the writer for indentation if needed
        IndentingPrintWriter pw = (out instanceof IndentingPrintWriter)
            ? (IndentingPrintWriter) out : new IndentingPrintWriter(out, 0);
                
        // create xml header
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.println("<AlarmDefinitionList xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" " +
        "xsi:noNamespaceSchemaLocation=\".\\AVVIDAlarm.xsd\">");
        pw.println("<!-- generated via com.cisco.log.LogCatalog " + new Date() + " -->");
        
        try {
            // Each increaseIndent is paired with a decreaseIndent in finally, so the indent
            // returns to its starting depth even when a definition throws.
            pw.increaseIndent();
            
            // catalog
            pw.println("<CatalogList" 
                + " Catalog=\"" + (test ? "MTEST" + "-" + subfacility  : facility + "-" + subfacility )+ "\""
                + " SubFacility=\"" + subfacility + "\"" 
                + ">");
            try {
                pw.increaseIndent();

                // iterate thru catalog keys and write log definitions to file
                Enumeration e = getKeys();
                while (e.hasMoreElements()) {
                    try {
                        LogDefinition definition = getDefinition((String) e.nextElement());
                        definition.toXML(pw, test);
                    } catch (MissingResourceException e2) { }
                }                
            } finally {
                pw.decreaseIndent();
            }            
            pw.println("</CatalogList>");
            
        } finally {
            pw.decreaseIndent();
        }        
        pw.println("</AlarmDefinitionList>");
        
        // PrintWriter records I/O errors instead of throwing; checkError flushes and reports any
        // such error, which is turned into an IOException here.
        if (pw.checkError()) {
            throw new IOException("error generating xml for " + (test ? "test " : "") + "log catalog: " + getClass().getName());
        }
    }
    
}
