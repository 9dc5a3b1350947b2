/*
 * Reads the six Implementation-* and Sealed values from a manifest's attributes into fields, once,
 * when built from an Attributes object, and then serves them through getters and a one-line text
 * form. Built with no arguments, it keeps the defaults: null strings, vendor id -1 and not sealed.
 */
package com.cisco.app.aar;

import java.util.jar.Attributes;

/**
 * The AARCfg class abstracts AAR assembly file configuration.
 *
 */

public class AARCfg {

    private String implTitle   = null;
    private String implVersion = null;
    private String implVendor  = null;
    /**
     * Stays -1 when the vendor id attribute is absent.
     */
    private int    implId      = -1;
    private String implUrl     = null;
    private boolean sealed     = false;

    public AARCfg() {
    }

    public AARCfg(Attributes attr)
        throws AARCfgException {
        init(attr);
    }

    private void init(Attributes attr) throws AARCfgException {
        String temp = null;
        try {
            implTitle   = attr.getValue(AARAttributes.Name.IMPL_TITLE);
            implVersion = attr.getValue(AARAttributes.Name.IMPL_VERSION);
            implVendor  = attr.getValue(AARAttributes.Name.IMPL_VENDOR);
            temp        = attr.getValue(AARAttributes.Name.IMPL_VENDOR_ID);
            // A value such as "42" becomes 42; non-numeric text throws NumberFormatException,
            // which the catch below wraps.
            implId      = (temp == null ? -1 : Integer.parseInt(temp));
            implUrl     = attr.getValue(AARAttributes.Name.IMPL_URL);
            temp        = attr.getValue(AARAttributes.Name.SEALED);
            // A missing Sealed value leaves temp null, so this call throws and construction fails;
            // "TRUE" or "true" gives true, any other text false.
            sealed      = temp.equalsIgnoreCase("true");
        }
        catch (Exception e) {
            // Any failure, including a null attr, surfaces only as AARCfgException with the
            // original exception kept as its cause.
            throw new AARCfgException("Error while reading AAR configuration", e);
        }
    }

    public String getImplTitle() {
        return implTitle;
    }

    public String getImplVersion() {
        return implVersion;
    }

    public String getImplVendor() {
        return implVendor;
    }

    public int getImplVendorId() {
        return implId;
    }

    public String getImplUrl() {
        return implUrl;
    }

    public boolean isSealed() {
        return sealed;
    }

    @Override
    public String toString() {
        // Each key prints as its attribute name, for example "Sealed=false".
        String temp =
            "[*** " +
            AARAttributes.Name.IMPL_TITLE        + "=" + 
                implTitle                        + ", " +
            AARAttributes.Name.IMPL_VERSION      + "=" + 
                implVersion                      + ", " +
            AARAttributes.Name.IMPL_VENDOR       + "=" + 
                implVendor                       + ", " +
            AARAttributes.Name.IMPL_VENDOR_ID    + "=" + 
                implId                           + ", " +
            AARAttributes.Name.IMPL_URL          + "=" + 
                implUrl                          + ", " +
            AARAttributes.Name.SEALED            + "=" +
                sealed                           +
            " ***]"
        ;
        return temp;
    }
}
