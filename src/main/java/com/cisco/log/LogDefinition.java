/*
 * Describes one log message: its mnemonic, severity level, description, explanation, recommended
 * action and ordered named parameters, plus alarm routing and state data. All constructors lead to
 * the six-argument one, which fills in defaults, binds each LogParameter to this definition at its
 * index, and indexes the parameters by name. Routing and state can be set only until a catalog is
 * attached through set(LogCatalog). getMessage builds a MessageFormat pattern from the description
 * and the parameter descriptions, formatMessage fills it, and pairsToValues turns name-value pairs
 * into that positional order. toXML writes the alarm XML, escaping text through stringConvertor.
 */
package com.cisco.log;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.util.ArrayIterator;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/**
 * Definition of a single log message: mnemonic, level, texts, parameters and routing.
 */
public class LogDefinition 
implements LogLevels, LogMnemonics {
    
    // Static
    
    public static final String NO_ACTIONS_NEEDED =
        "No actions needed";

    /**
     * Text constants used as the recommended action; NO_ACTIONS_NEEDED is the default when no
     * action is given.
     */
    public static final String INVESTIGATE_AS_REQUIRED = 
        "Investigate as required";

    public static final String CONTACT_CISCO =
        "If problem persist contact Cisco Technical Assistance Center";

    public static final String RESTART_SERVER =
        "Restart server";
    
    public static final String REINSTALL_SERVER =
        "Reinstall server";

    public static final String RESTART_SERVER_CONTACT_CISCO =
        "Restart server and if problem persist contact Cisco technical assistance center";

    public static final String VERIFY_RMI_RESTART_SERVER =
        "Verify the RMI configuration and restart server";
    
    public static final String VERIFY_UPDATE_CFG_RESTART_SERVER =
        "Verify and update the configuration and restart server";

    public static final String VERIFY_UPDATE_CFG_RESTART_SERVER_CONTACT_CISCO =
        "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center";

    public static final String VERIFY_UPDATE_CFG =
        "Verify and update the configuration";

    public static final String VERIFY_UPDATE_LICENSES = 
        "Verify and update the licences";

    public static final String VERIFY_UPDATE_APP =
        "Verify and update the application";
    
    public static final String VERIFY_UPDATE_APP_CONTACT_CISCO =
        "Verify and update the application and if problem persist contact Cisco technical assistance center";
    
    public static final String VERIFY_UPDATE_SCRIPT =
        "Verify and update the script";
    
    public static final String VERIFY_UPDATE_SCRIPT_CONTACT_CISCO =
        "Verify and update the script and if problem persist contact Cisco technical assistance center";
    
    public static final String FREE_UP_DISK_SPACE =
        "Cleanup disk space on installation drive if required";
    
    public static final String RETRY_OPERATION_CONTACT_CISCO =
        "Retry the operation and if problem persist contact Cisco Technical Assistance Center";

    /**
     * LISTEDONLY with route SYSLOG is what the constructor assigns to definitions below level 7;
     * these values are written into the RoutingList element.
     */
    public static final String LISTEDONLY = "ListedOnly";
    public static final String SNMP = "SNMP Traps";
    public static final String SYSLOG = "Sys Log";
    public static final String EVENTLOG = "Event Log";
    public static final String ALERTMANAGER = "Alert Manager";

    /**
     * Alarm state values, written as AlarmState by toXML after set(state, key, related).
     */
    public static final String SET = "Set";
    public static final String CLEAR = "Clear";
    public static final String NOSTATE = "NoState";
    
    // Instance
    
    private final String mnemonic;
    private final Level level;
    private String description;
    private String action;
    private String explanation;
    private LogParameter[] parms;
    /**
     * Maps parameter name to parameter; it is null exactly when parms is null.
     */
    private Map parmsMap;

    /**
     * With routes null, toXML writes no RoutingList.
     */
    private String type;
    private String[] routes;
    /**
     * With state null, toXML writes no StatedAlarmDefinition element.
     */
    private String state;
    private String key;
    private String  relatedMnemonic;
    
    // Constructors
    
    private LogCatalog catalog = null;
    
    /**
     * LogDefinition Constructor (not public)
     */
    protected LogDefinition() {
        super();
        
        // Always throws, so every instance is built through a constructor that validates its
        // arguments.
        throw new IllegalStateException("invalid constructor called");        
    }
    
    /**
     * LogDefinition Constructor (not public)
     */
    LogDefinition(String mnemonic, Level level) {
        // Package-private shortcut: the mnemonic also serves as the description and the
        // explanation.
        this(mnemonic, level, mnemonic, NO_ACTIONS_NEEDED, mnemonic, (LogParameter[]) null);
    }
    
    /**
     * LogDefinition Constructor (public)
     */
    public LogDefinition(String mnemonic, Level level, String description) { 
        this(mnemonic, level, description, NO_ACTIONS_NEEDED, 
            description, (LogParameter[]) null);
    }
    
    public LogDefinition(String mnemonic, Level level, String description, String action) { 
        this(mnemonic, level, description, action, 
            description, (LogParameter[]) null);
    }
    
    public LogDefinition(String mnemonic, Level level, String description, String action, String explanation) { 
        this(mnemonic, level, description, action, 
                explanation, (LogParameter[]) null);
    }
    
    public LogDefinition(String mnemonic, Level level, String description, LogParameter parm) { 
        // A single parameter is wrapped in a one-element array; a null parameter means the
        // definition has no parameters.
        this(mnemonic, level, description, NO_ACTIONS_NEEDED, 
            description, (parm == null ? null : new LogParameter[] { parm }));
    }
    
    public LogDefinition(String mnemonic, Level level, String description, LogParameter[] parms) { 
        this(mnemonic, level, description, NO_ACTIONS_NEEDED, 
            description, parms);
    }
    
    public LogDefinition(String mnemonic, Level level, String description, String action, LogParameter parm) { 
        this(mnemonic, level, description, action, 
            description, (parm == null ? null : new LogParameter[] { parm }));
    }
    
    public LogDefinition(String mnemonic, Level level, String description, String action, LogParameter[] parms) { 
        this(mnemonic, level, description, action, 
            description, parms);
    }
    
    public LogDefinition(String mnemonic, Level level, String description, String action, String explanation, LogParameter parm) { 
        this(mnemonic, level, description, action, 
            explanation, (parm == null ? null : new LogParameter[] { parm }));
    }
    
    public LogDefinition(String mnemonic, Level level, String description, String action, String explanation, LogParameter[] parms) { 
        super();
        // Mnemonic, description and level are required. A missing action becomes
        // NO_ACTIONS_NEEDED, and a missing explanation repeats the description.
        if (mnemonic == null) {
            throw new NullPointerException("invalid null mnemonic");
        }
        if (description == null) {
            throw new NullPointerException("invalid null description");
        }
        if (level == null) {
            throw new NullPointerException("invalid null severity level");
        }
        if (action == null) {
            action = NO_ACTIONS_NEEDED;
        }
        if (explanation == null) {
            explanation = description;
        }
        this.mnemonic = mnemonic;
        this.level = level;
        this.description = description;
        this.action = action;
        this.explanation = explanation;
        if (parms != null) {
            // The parameters go into a new array, so later changes to the caller's array do not
            // affect this definition.
            this.parms = new LogParameter[parms.length];
            parmsMap = new HashMap(parms.length);
            for (int i = 0; i < parms.length; i++) {
                if (parms[i] == null) {
                    throw new NullPointerException("invalid null log parameter index: " + i);
                }
                // The object stored is the one set returns. Its index i is the position used for
                // the {i} placeholder in getMessage and the slot filled by pairsToValues.
                LogParameter parm = parms[i].set(this, i);
                String name = parm.getName();
                this.parms[i] = parm;
                // Names must be unique; two parameters both named "host" make the constructor
                // throw.
                if (parmsMap.containsKey(name)) {
                    throw new IllegalArgumentException("duplicate log parameter name: " + name);
                }
                parmsMap.put(name, parm);
            }
        } else {
            this.parms = null;
            parmsMap = null;
        }
        // definitions below level 7 are routed to the system log by default
        if (level.intValue() < 7) {
            this.type = LISTEDONLY;
            this.routes = new String[] { SYSLOG };
        } else {
            // At level 7 and above, no routing exists unless set(type, routes) is called, and
            // toXML skips such definitions outside test mode.
            this.type = null;
            this.routes = null;
        }
    }
    
    // add methods
    
    final void addParameters(List parms) {
        // Replaces any existing parameters completely, using the same binding and duplicate-name
        // rules as the constructor; a null list removes all parameters.
        if (parms != null) {
            this.parms = new LogParameter[parms.size()];
            parmsMap = new HashMap(parms.size());
            for (int i = 0; i < parms.size(); i++) {
                LogParameter parm = (LogParameter) parms.get(i);
                if (parm == null) {
                    throw new NullPointerException("invalid null log parameter index: " + i);
                }
                parm = parm.set(this, i);
                String name = parm.getName();
                this.parms[i] = parm;
                if (parmsMap.containsKey(name)) {
                    throw new IllegalArgumentException("duplicate log parameter name: " + name);
                }
                parmsMap.put(name, parm);
            }
        } else {
            this.parms = null;
            parmsMap = null;
        }
    }
    
    // modification methods
    
    final void setDescription(String description) {
        this.description = description;
    }
    
    final void setAction(String action) {
        this.action = action;
    }
    
    final void setExplanation(String explanation) {
        this.explanation = explanation;
    }
    
    // log catalog initialization method
    
    void set(LogCatalog catalog) {
        // Once a catalog is attached, both set(type, ...) forms and set(state, key, related)
        // throw. The catalog's locale also becomes the one formatMessage(Object[]) uses.
        this.catalog = catalog;
    }
    
    /**
     * Set type and single route
     * @param type
     * @param route
     * @return this
     * @throws IllegalStateException if already associated with a log catalog
     */
    public LogDefinition set(String type, String route) {
        // A null route still produces a one-element array holding null.
        return set(type, new String[] { route });
    }
    
    /**
     * Set type and multiple routes
     * @param type
     * @param routes
     * @return this
     * @throws IllegalStateException if already associated with a log catalog
     */
    public final synchronized LogDefinition set(String type, String[] routes) {
        // Synchronized with the state setter, so the catalog check and the field updates happen
        // under this definition's lock.
        if (catalog != null) throw new IllegalStateException("log definition has already been associated with a log catalog");
        
        this.type = type;
        this.routes = routes;
        
        return this;
    }
    
    /**
     * Set the state information
     * @param state
     * @param key
     * @param related
     * @return this
     * @throws IllegalStateException if already associated with a log catalog
     */
    public final synchronized LogDefinition set(String state, String key, String related) {
        if (catalog != null) throw new IllegalStateException("log definition has already been associated with a log catalog");
        
        this.state = state;
        // Null key and related mnemonic are stored as "", so toXML writes empty attributes;
        // stringConvertor(null) would otherwise print as "null".
        this.key = (key == null ? "" : key);
        this.relatedMnemonic = (related == null ? "" : related);
        
        return this;
    }
        
    // metadata methods

    /**
     * Get mnemonic
     * @return mnemonic
     */
    public final String getMnemonic() { return mnemonic; }
    
    /**
     * Get level
     * @return level
     */
    public final Level getLevel() { return level; }
    
    /**
     * Get description
     * @return Description
     */
    public final String getDescription() { return description; }
    
    /**
     * Get Action
     * @return Action
     */
    public final String getAction() { return action; }
    
    /**
     * Get explanation
     * @return explanation
     */
    public final String getExplanation() { return explanation; }
    
    /**
     * Number of parameters
     * @return # of params
     */
    public final int size() { return parms == null ? 0 : parms.length; }
    
    public LogParameter getParameter(int id) { 
        // Also throws when the definition has no parameters at all.
        if (parms == null ||
            id < 0 || id >= parms.length) {
            throw new IndexOutOfBoundsException("invalid log parameter index: " + id);
        }
        return parms[id];
    }
    
    public LogParameter getParameter(String name) { 
        LogParameter parm = null;
        // An unknown name throws IndexOutOfBoundsException rather than returning null.
        if (parms == null || (parm = (LogParameter) parmsMap.get(name)) == null) {
            throw new IndexOutOfBoundsException("invalid log parameter name: " + name);
        }
        return parm;
    }
    
    public final Iterator getParameters() {
        return new ArrayIterator(parms);
    }
    
    // Utility Methods
    
    public final String getMessage() {
        // For description "Disk full" with parameters described "Path" and "Size", this gives
        // "Disk full: Path={0},Size={1}". Because the result is a MessageFormat pattern, a single
        // quote or brace in the description is read as pattern syntax when it is formatted.
        StringBuffer sb = new StringBuffer(description);
        if (parms != null) {
            sb.append(": ");
            for (int i = 0; i < parms.length; i++) {
                LogParameter parm = parms[i];
                if (i > 0) sb.append(',');
                sb.append(parm.getDescription()).append("={")
                    .append(i).append('}');
            }
        }
        return sb.toString();
    }
    
    public String formatMessage(Object[] parms) {
        // Uses the attached catalog's locale, so a catalog must be set before this form is called.
        return formatMessage(parms, catalog.getLocale());
    }
    
    public String formatMessage(Object[] parms, Locale locale) {
        MessageFormat formatter = new MessageFormat("");
        // The locale is set before applyPattern, so the format elements built from the pattern use
        // it. A missing argument leaves its {n} placeholder in the output, and a null argument
        // prints as "null".
        formatter.setLocale(locale);
        formatter.applyPattern(getMessage());
        return formatter.format(parms);
    }
    
    // convert (name-value pairs) to values
    
    public final Object[] pairsToValues(Object[][] pairs) {
        // Returns null when there are no pairs or no parameters. Values are ordered by parameter
        // index, and parameters not named in any pair stay null. For parameters path (0) and size
        // (1), the pairs {{"size", 5}} give [null, 5].
        if (pairs == null || parms == null) return null;
        Object[] values = new Object[parms.length];
        for (int i = 0; i < parms.length; i++) values[i] = null;
        for (int i = 0; i < pairs.length; i++) {
            Object[] pair = pairs[i];
            if (pair != null) {
                // A pair holding only a name sets that parameter to null, and a later pair for the
                // same name overwrites an earlier one. A null pair is skipped, and an empty pair
                // throws.
                Object value = pair.length >= 2 ? pair[1] : null;
                if (pair.length > 0) {
                    LogParameter parm = (LogParameter) parmsMap.get(pair[0]);
                    values[parm.getIndex()] = value;
                } else {
                    throw new IllegalArgumentException("invalid name-value pair #" + i);
                }
            }
        }
        return values;
    }
    
    // XML generation
    
    /**
     * Writes this definition as an XML alarm definition.
     */
    void toXML(PrintWriter out) throws IOException {
        toXML(out, false);
    }
    
    void toXML(PrintWriter out, boolean test) throws IOException {
        
        // wrap the writer for indentation if needed
        IndentingPrintWriter pw = (out instanceof IndentingPrintWriter)
            ? (IndentingPrintWriter) out : new IndentingPrintWriter(out, 0);
        
        // Outside test mode, only definitions below level 7 are written; the others produce no
        // output.
        if(test || level.intValue() < 7) {
            // alarm definition and parameter list
            pw.println("<AlarmDefinition Name=\"" 
                + getMnemonic() + "\""
                + " Severity=\"" + stringConvertor(level.toXML()) + "\""
                + ">");
            
            pw.increaseIndent();
            
            pw.println("<Description>" + stringConvertor(description) + "</Description>");
            
            pw.println("<ParameterList>");
            Iterator i = LogDefinition.this.getParameters();
            while (i.hasNext()) {
                LogParameter parm = (LogParameter) i.next();
                try {
                    // Each parameter is written one indent step inside ParameterList, and finally
                    // restores the indent even if a parameter throws.
                    pw.increaseIndent();
                    parm.toXML(pw);
                } finally {
                    pw.decreaseIndent();
                }
            }
            pw.println("</ParameterList>");
            
            // routing list
            if (routes != null) {
                pw.println("<RoutingList RouteTo=\"" 
                    + stringConvertor(type) + "\""
                    + ">");
                
                pw.increaseIndent();
                for (int i1 = 0; i1 < routes.length; i1++) {
                    pw.println("<Route>" + stringConvertor(routes[i1]) + "</Route>");
                }
                pw.decreaseIndent();
                
                pw.println("</RoutingList>");
            }
            
            // state information
            if (state != null) {
                pw.println("<StatedAlarmDefinition" 
                    + " AlarmState=\"" + stringConvertor(state) + "\""
                    + " KeyParameter=\"" + stringConvertor(key) + "\""
                    + " RelatedAlarm=\"" + stringConvertor(relatedMnemonic) + "\""
                    + "/>");
            }
            
            // explanation and recommended action
            pw.println("<Explanation>" + stringConvertor(explanation) + "</Explanation>");

            pw.println("<RecommendedAction>" + stringConvertor(action) + "</RecommendedAction>");

            pw.println("<UserDefinedText/>");
            
            pw.decreaseIndent();
            
            pw.println("</AlarmDefinition>");
            
            // Each definition checks the writer's error state (which also flushes it), so a
            // failure names the mnemonic being written.
            if (pw.checkError()) {
                throw new IOException("error generating xml for log: " + mnemonic);
            }
        }
    }
    
    /**
     * Escapes the five XML special characters for use in element text and attribute values; null
     * passes through unchanged, and string concatenation prints it as "null".
     */
    static String stringConvertor(String str) throws IOException {
        String val = str;
        if (str == null) {
            return str;
        }
        try {
            // "&" must be replaced first; otherwise the "&" produced by the later replacements
            // would turn into "&amp;lt;" and similar. For example, a<"b" becomes
            // a&lt;&quot;b&quot;.
            val = str.replaceAll("&", "&amp;");
            val = val.replaceAll("<", "&lt;");
            val = val.replaceAll(">", "&gt;");
            val = val.replaceAll("\"", "&quot;");
            // replaceAll takes a regular expression, but none of these five characters is a regex
            // metacharacter and no replacement contains $ or \, so each one is replaced literally.
            val = val.replaceAll("'", "&#39;");
        } catch(PatternSyntaxException e) {
            throw new com.cisco.io.IOException("error converting special xml character in string:" + str, e);
        }
        return val;
    }
}
