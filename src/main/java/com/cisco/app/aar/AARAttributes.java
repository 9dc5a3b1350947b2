/*
 * Supplies the manifest key names used when reading AAR archives and their application, subsystem
 * and step manifests, as constants in the nested Name holder, while the outer class only passes
 * its constructors through to java.util.jar.Attributes and adds no behaviour of its own. The
 * constants fall into four groups: general manifest keys, application manifest keys, subsystem
 * manifest keys and step manifest keys. Most are java.util.jar.Attributes.Name objects that can be
 * passed straight to Attributes.getValue or Attributes.get, and lookups through them ignore case
 * because Attributes.Name compares names case-insensitively. CLASS_PATH and SEALED reuse the
 * library's own constants rather than new instances. PALLETE_NAME and STEP_LIST are plain Strings,
 * so callers reach them through the String overload of getValue, which builds a Name on each call.
 * AARCfg and AARManifest read their attribute values through these constants.
 */
package com.cisco.app.aar;

import java.util.jar.Attributes;

/**
 * The Attributes class maps Manifest and Application Manifest attribute names
 * to their associated string values.
 *
 */

public class AARAttributes extends Attributes {

  /**
   * Creates an empty attribute map with the library's default initial capacity.
   */
  public AARAttributes() {
    super();
  }

  /**
   * The size is only an initial capacity hint for the underlying map; it does not cap how many
   * attributes can be stored, and a negative value is rejected by the underlying map.
   */
  public AARAttributes(int size) {
    super(size);
  }

  /**
   * Starts with the same name-to-value mappings as attr; adding or removing entries here
   * afterwards does not change attr's mappings.
   */
  public AARAttributes(Attributes attr) {
    super(attr);
  }

  /**
   * A plain static holder, not a subclass of java.util.jar.Attributes.Name, so inside this class
   * the simple name Name refers to this holder, which is why each constant spells out the library
   * type in full. Every Attributes.Name constructor here checks its string when the holder is
   * first initialised: a new key containing characters other than letters, digits, hyphen or
   * underscore, or longer than seventy characters, throws IllegalArgumentException and leaves the
   * whole holder unusable. The two String constants skip that check until they are used in a
   * lookup.
   */
  public static class Name {
    ////////////////////////
    // Manifest Properties
    ////////////////////////
    
    /**
     * "Manifest-Version"
     */
    public static final java.util.jar.Attributes.Name MANIFEST_VERSION = 
                                                        new java.util.jar.Attributes.Name
                                                                ("Manifest-Version");
    
   /**
    * "Class-Path"
    */
    public static final java.util.jar.Attributes.Name CLASS_PATH =
                                                        java.util.jar.Attributes.Name.CLASS_PATH;
    
   /**
    * "Step-Class-Path"
    */
    public static final java.util.jar.Attributes.Name STEP_CLASS_PATH =
                                                        new java.util.jar.Attributes.Name
                                                                ("Step-Class-Path");

   /**
    * "Subsystem-Class-Path"
    */
    public static final java.util.jar.Attributes.Name SUBSYSTEM_CLASS_PATH =
                                                       new java.util.jar.Attributes.Name
                                                                ("Subsystem-Class-Path");
    
   /**
    * "Application-List"
    */
    public static final java.util.jar.Attributes.Name APPLICATION_LIST =
                                                        new java.util.jar.Attributes.Name
                                                                ("Application-List");

    /**
     * "Subsystem-List"
     */
    public static final java.util.jar.Attributes.Name SUBSYSTEM_LIST = 
                                                       new java.util.jar.Attributes.Name
                                                                ("Subsystem-List");
    
   /**
    * "Palette-List"
    */
    public static final java.util.jar.Attributes.Name PALLETE_LIST =
                                                       new java.util.jar.Attributes.Name
                                                               ("Palette-List");
    
   /**
    * "Palette-Name"
    */
    public static final String PALLETE_NAME =
                                              "Palette-Name";
    
   /**
    * "Step-List"
    */
    public static final String STEP_LIST =
                                           "Step-List";
    
   /**
    * "Crs-Version"
    */
    public static final java.util.jar.Attributes.Name CRS_VERSION =
                                           new java.util.jar.Attributes.Name
                                                           ("Crs-Version");
    
   /**
    * "Implementation-Title"
    */
    public static final java.util.jar.Attributes.Name IMPL_TITLE =
                                                       new java.util.jar.Attributes.Name
                                                                ("Implementation-Title");

    /**
     * "Implementation-Version"
     */
    public static final java.util.jar.Attributes.Name IMPL_VERSION = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Implementation-Version");

    /**
     * "Implementation-Vendor"
     */
    public static final java.util.jar.Attributes.Name IMPL_VENDOR = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Implementation-Vendor");

    /**
     * "Implementation-Vendor-Id"
     */
    public static final java.util.jar.Attributes.Name IMPL_VENDOR_ID = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Implementation-Vendor-Id");

    /**
     * "Implementation-URL"
     */
    public static final java.util.jar.Attributes.Name IMPL_URL =
                                                         new java.util.jar.Attributes.Name
                                                                 ("Implementation-URL");

    /**
     * "Sealed"
     */
    public static final java.util.jar.Attributes.Name SEALED = 
                                                         java.util.jar.Attributes.Name.SEALED;

    ////////////////////////
    // Application Manifest Properties
    ////////////////////////

    /**
     * "Application-Version"
     */
    public static final java.util.jar.Attributes.Name APP_VERSION = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Application-Version");

    /**
     * "Application-Name"
     */
    public static final java.util.jar.Attributes.Name APP_NAME = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Application-Name");

    /**
     * "Application-Type"
     */
    public static final java.util.jar.Attributes.Name APP_TYPE = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Application-Type");

    /**
     * "Application-Description"
     */
    public static final java.util.jar.Attributes.Name APP_DESCRIPTION = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Application-Description");

    /**
     * "Application-Id"
     */
    public static final java.util.jar.Attributes.Name APP_ID = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Application-Id");

    /**
     * "Max-Sessions"
     */
    public static final java.util.jar.Attributes.Name APP_MAX_SESSION =
                                                         new java.util.jar.Attributes.Name
                                                                 ("Max-Sessions");

    /**
     * "Idle-Timeout"
     */
    public static final java.util.jar.Attributes.Name APP_IDLE_TIMEOUT = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Idle-Timeout");

    /**
     * "Enabled"
     */
    public static final java.util.jar.Attributes.Name APP_ENABLED = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Enabled");

    /**
     * "Script"
     */
    public static final java.util.jar.Attributes.Name APP_SCRIPT = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Script");

    /**
     * "Default-Script"
     */
    public static final java.util.jar.Attributes.Name APP_DEF_SCRIPT = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Default-Script");

    /**
     * "Initial-Script"
     */
    public static final java.util.jar.Attributes.Name APP_INIT_SCRIPT = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Initial-Script");

    ////////////////////////
    // Subsystem Manifest Properties
    ////////////////////////

    /**
     * "Subsystem-Version"
     */
    public static final java.util.jar.Attributes.Name SUBSYSTEM_VERSION = 
                                                         new java.util.jar.Attributes.Name
                                                                 ("Subsystem-Version");

    /**
     * "Subsystem-Class"
     */
    public static final java.util.jar.Attributes.Name SUBSYSTEM_CLASS = 
                                                         new java.util.jar.Attributes.Name
	                                                         ("Subsystem-Class");


    ////////////////////////
    // Step Manifest Properties
    ////////////////////////

   /**
    * "Step-Version"
    */
    public static final java.util.jar.Attributes.Name STEP_VERSION =
                                                         new java.util.jar.Attributes.Name
                                                                 ("Step-Version");

   /**
    * "Step-Bean"
    */
    public static final java.util.jar.Attributes.Name STEP_BEAN =
                                                         new java.util.jar.Attributes.Name
                                                                 ("Step-Bean");

  }
}
