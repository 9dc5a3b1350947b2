package com.cisco.app.aar;

import java.util.jar.Attributes;

/**
 * This class contains the AAR application configuration.
 * This application configuration contains the Jar file attributes.
 *
 */

public class ApplicationCfg extends AARCfg {

    /** Default number of maximum sessions allowed for this application */
   public static final int DEFAULT_MAX_SESSIONS = 0;

    /** Default max idle timeout in msec*/
   public static final int DEFAULT_IDLE_TIMEOUT = 4000;

    /** Manifest file name of the application */
    private String mfName = null;

    /** Application version i.e. Cisco-AA-Application-Version in meta file */
    private String version = null;

    /** Application name */
    private String name = null;

    /**
     * Application type, from the APP_TYPE attribute; it is null when the manifest lacks it.
     */
    private String type = null;

    /** Application description */
    private String description = null;

    /** Application max sessions */
    private int maxSessions = DEFAULT_MAX_SESSIONS;

    /** Unique Id for application */
    private int id = -1;

    /** Application enabled flag */
    private boolean enabled = false;

    /** Application script */
    private String script = null;

    /** Application default script */
    private String defScript = null;

    /** Application initial script */
    private String iniScript = null;

    /** Application idle timeout */
    private int idleTimeout = DEFAULT_IDLE_TIMEOUT;

    /**
     * Default constructor
     */
    public ApplicationCfg() {
    }

    /**
     * Constructs the application configuration object.
     *
     * @param  attr The Jar file application attributes, i.e. from Jar file META_INF/MANIFEST.MF
     * @param  mfName The manifest file name of the application.
     *
     * @throws AARCfgException Thrown when the application configuration could not be constructed
     *                        properly from the application jar file attrs.
     */
    public ApplicationCfg(Attributes attr, String mfName) throws AARCfgException {
        // The superclass reads the shared attributes first. init then fills the application
        // fields, and mfName is set last, only if init did not throw.
        super(attr);
        init(attr);
        this.mfName = mfName;
    }

    /**
     * Parses the attributes and constructs the application configuration.
     *
     * @param  attr The Jar file application attributes, i.e. from Jar file META_INF/MANIFEST.MF
     *
     * @throws AARCfgException Thrown when the application configuration could not be constructed
     *                        properly from the application jar file attrs.
     */
    private void init(Attributes attr) throws AARCfgException {
        // Any exception inside the try surfaces as AARCfgException with the cause attached. This
        // includes a NumberFormatException from a non-numeric id, session count or timeout.
        String temp = null;
        try {
            // Absent string attributes stay null; nothing here gives them a default.
            version     = attr.getValue(AARAttributes.Name.APP_VERSION);
            name        = attr.getValue(AARAttributes.Name.APP_NAME);
            description = attr.getValue(AARAttributes.Name.APP_DESCRIPTION);
            script      = attr.getValue(AARAttributes.Name.APP_SCRIPT);
            defScript   = attr.getValue(AARAttributes.Name.APP_DEF_SCRIPT);
            iniScript   = attr.getValue(AARAttributes.Name.APP_INIT_SCRIPT);

            type = attr.getValue(AARAttributes.Name.APP_TYPE);

            temp        = attr.getValue(AARAttributes.Name.APP_ID);
            // A missing or empty id leaves id at -1.
            if (temp!=null && !"".equals(temp)) {
                id = Integer.parseInt(temp);
            }

            temp        = attr.getValue(AARAttributes.Name.APP_MAX_SESSION);
            // A missing or empty value keeps DEFAULT_MAX_SESSIONS, which is 0.
            if (temp!=null && !"".equals(temp)) {
                maxSessions = Integer.parseInt(temp);
            }

            temp        = attr.getValue(AARAttributes.Name.APP_ENABLED);
            // Only "true" in any letter case enables the application. A missing attribute or any
            // other text, such as "yes", leaves it disabled.
            enabled     = "true".equalsIgnoreCase(temp);

            temp        = attr.getValue(AARAttributes.Name.APP_IDLE_TIMEOUT);
            // An absent or empty attribute gives 4000 msec. A present value is read as
            // milliseconds, so "30000" means 30 seconds.
            idleTimeout = (temp!=null && !"".equals(temp)) ? Integer.parseInt(temp) : DEFAULT_IDLE_TIMEOUT;

        } catch (Exception e) {
            throw new AARCfgException("Problem creating application configuration", e);
        }
    } // end init(Attributes)

    /**
     * Retrieves the application manifest file name, from AAR deployment.
     *
     * @return  the application manifest file name.
     */
    public String getMfName() {
        return mfName;
    } // end getMfName()

    /**
     * Retrieves the application version
     *
     * @return  the application version, <B>Cisco-AA-Application-Version</B> in MANIFEST.MF.
     */
    public String getVersion() {
        return version;
    } // end getVersion()

    /**
     * Retrieves the application name
     *
     * @return  the application name
     */
    public String getName() {
        return name;
    } // end getName()

    /**
     * Gets the application type
     *
     * @return  the applicaiton type
     */
    public String getType() {
        return type;
    } // end getType()

    /**
     * Retrieves the description of the application
     *
     * @return  the application description
     */
    public String getDescription() {
        return description;
    } // end getDescription()

    /**
     * Gets the unique app id
     *
     * @return  the unique app id
     */
    public int getId() {
        return id;
    } // end getId

    /**
     * Gets the allowed max sessions
     *
     * @return  the max sessions
     */
    public int getMaxSessions() {
        return maxSessions;
    } // end getMaxSessions()

    /**
     * Gets application enabled flag
     *
     * @return  the application is enabled or not
     */
    public boolean isEnabled() {
        return enabled;
    } // end isEnabled()

    /**
     * Gets the resource name for application script
     *
     * @return  the resource name for script
     */
    public String getScript() {
        return script;
    } // end getScript()

    /**
     * Gets the resource name for application default script
     *
     * @return  the resource name for script
     */
    public String getDefaultScript() {
        return defScript;
    } // end getDefaultScript()

    /**
     * Gets the resource name for application initial script
     *
     * @return  the resource name for script
     */
    public String getInitialScript() {
        return iniScript;
    } // end getInitialScript()

    /**
     * Gets the idle timeout in millisec
     *
     * @return  the idle timeout in msec
     */
    public int getIdleTimeout() {
        return idleTimeout;
    }

    /**
     * Constructs a String object representing all internal variables
     *
     * @return  a String of all internal variables
     */
    public String toString() {
        // Each field is labelled with its manifest attribute name and printed even when it is null
        // or at its default.
        String temp = "[*** " + super.toString() +
            ", " + AARAttributes.Name.APP_NAME + '=' + name +
            ", " + AARAttributes.Name.APP_VERSION + '=' + version +
            ", " + AARAttributes.Name.APP_TYPE + '=' + type +
            ", " + AARAttributes.Name.APP_DESCRIPTION + '=' + description +
            ", " + AARAttributes.Name.APP_ID + '=' + id +
            ", " + AARAttributes.Name.APP_MAX_SESSION + '=' + maxSessions +
            ", " + AARAttributes.Name.APP_IDLE_TIMEOUT + '=' + idleTimeout +
            ", " + AARAttributes.Name.APP_ENABLED + '=' + enabled +
            ", " + AARAttributes.Name.APP_SCRIPT + '=' + script +
            ", " + AARAttributes.Name.APP_DEF_SCRIPT + '=' + defScript +
            ", " + AARAttributes.Name.APP_INIT_SCRIPT + '=' + iniScript + " ***]"; //NOPMD
        return temp;
    } // end toString()
} // end ApplicationCfg
