package com.cisco.app.aar;

import java.util.jar.Attributes;

/**
 * This class contains the AAR sub-system cofiguration.
 * The sub-system configuration contains the classname and meta-data
 * parameters.
 *
 */
public class SubsystemCfg extends AARCfg {

    /** Manifest file name of the subsystem */
    private String mfName = null;

    /** Jar file version - SUBSYSTEM_VERSION attribute */
    private String version = null;

    /** Subsystem class name - SUBSYSTEM_CLASS attribute*/
    private String subsystemClass = null;

    /**
     * Default Constructor
     */
    public SubsystemCfg() {
    }

    /**
     * Constructs the subsystem configuration.
     *
     * @param  attr The Jar file subsystem attributes, i.e. from Jar file META_INF/MANIFEST.MF
     * @param  mfName The manifest file name of the subsystem
     *
     * @throws AARCfgException Thrown when the subsystem configuration could not be constructed
     *                        properly from the subsystem jar file attrs.
     */
    public SubsystemCfg(Attributes attr, String mfName) throws AARCfgException {
        // The superclass parses the shared attributes first; mfName is set only after init
        // returns.
        super(attr);
        init(attr);
        this.mfName = mfName;
    }

    /**
     * Parses the attr and construct the subsystem configuration.
     *
     * @param  attr The Jar file subsystem attributes, i.e. from Jar file META_INF/MANIFEST.MF
     * @throws AARCfgException Thrown when the subsystem configuration could not be constructed
     *                        properly from the subsystem jar file attrs.
     */
    private void init(Attributes attr) throws AARCfgException {
        // Either value is null when the manifest lacks its attribute. Nothing here makes the class
        // name mandatory, and init itself never throws the declared AARCfgException.
        version          = attr.getValue(AARAttributes.Name.SUBSYSTEM_VERSION);
        subsystemClass   = attr.getValue(AARAttributes.Name.SUBSYSTEM_CLASS);
    }

    /**
     * Retrieves the subsystem manifest file name, from AAR deployment.
     *
     * @return  the subsystem manifest file name
     */
    public String getMfName()  {
        return mfName;
    }

    /**
     * Retrieves the subsystem jar version
     *
     * @return  the subsystem version
     */
    public String getVersion()  {
        return version;
    }

    /**
     * Retrives the subsystem class name
     *
     * @return  the subsystem class information
     */
    public String getSubsystemClass()  {
        return subsystemClass;
    }

    /**
     * Constructs a String object representing all internal variables
     *
     * @return a String of all internal variables representing this sub-system
     */
    public String toString()  {
        // Null fields print as "null" beside their attribute names.
        String temp = "[ *** " + super.toString() +
            ", " + AARAttributes.Name.SUBSYSTEM_VERSION + '=' + version +
            ", " + AARAttributes.Name.SUBSYSTEM_CLASS + '=' + subsystemClass + " ***]";
        return temp;
    }
} // end SubsystemCfg
