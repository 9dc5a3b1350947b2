package com.cisco.app.aar;

import java.util.jar.Attributes;

/**
 * This class contains the AAR Step configuration.
 * The Step configuration contains the classname and meta-data
 * parameters.
 *
 */
public class StepCfg extends AARCfg {

    /** Manifest file name of the step */
    private String mfName = null;

    /** Jar file version - STEP_VERSION attribute */
    private String version = null;

    /** Step class name - STEP_BEAN attribute*/
    private String beanInfo = null;

    /**
     * Default constructor
     */
    public StepCfg() {
    }

    /**
     * Constructs the step configuration.
     *
     * @param  attr The Jar file aar step attributes, i.e. from Jar file META_INF/MANIFEST.MF
     * @param  mfName The manifest file name of the step
     * @throws AARCfgException Thrown when the step configuration could not be constructed
     *                        properly from the application jar file attrs.
     */
    public StepCfg(Attributes attr, String mfName) throws AARCfgException {
        // The superclass parses the shared attributes first; mfName is set only after init
        // returns.
        super(attr);
        init(attr);
        this.mfName = mfName;
    }

    /**
     * Parses the attr and construct the step configuration.
     *
     * @param  attr The Jar file step attributes, i.e. from Jar file META_INF/MANIFEST.MF
     * @throws AARCfgException Thrown when the step configuration could not be constructed
     *                        properly from the step jar file attrs.
     */
    private void init(Attributes attr) throws AARCfgException {
        // Either value is null when the manifest lacks its attribute. Neither is required here,
        // and nothing in init throws despite the declared AARCfgException.
        version     = attr.getValue(AARAttributes.Name.STEP_VERSION);
        beanInfo    = attr.getValue(AARAttributes.Name.STEP_BEAN);
    }

    /**
     * Retrieves the step manifest file name, from AAR deployment.
     *
     * @return  the step manifest file name
     */
    public String getMfName()  {
        return mfName;
    }

    /**
     * Retrieves the step jar version
     *
     * @return  the step version
     */
    public String getVersion()  {
        return version;
    }

    /**
     * Retrives the step bean name
     *
     * @return  the Step class information
     */
    public String getStepBean()  {
        return beanInfo;
    }

    /**
     * Constructs a String object representing all internal variables
     *
     * @return a String of all internal variables representing this step
     */
    public String toString()  {
        // Null fields print as "null" beside their attribute names.
        String temp = "[ *** " + super.toString() +
            ", " + AARAttributes.Name.STEP_VERSION + '=' + version +
            ", " + AARAttributes.Name.STEP_BEAN + '=' + beanInfo + " ***]";
        return temp;
    }
}// end StepCfg
