package com.cisco.app.aar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The AARFile class is used to read entries from an AAR file.
 *
 */

public class AARFile extends JarFile {

    /**
     * Contains directory prefix where application assembly files may be
     * located.
     */
    private static final String APP_LIST_DIR = "META-INF/applications/";

    /**
     * Contains directory prefix where subsystem assembly files may be
     * located.
     */
    private static final String SUB_LIST_DIR = "META-INF/subsystems/";

    /**
     * The manifest wrapper is built on first use and shared by both cfg getters.
     */
    private boolean aarManLoaded = false;
    private AARManifest aarMan   = null;

    /**
     * Zero-argument constructor.
     */
    protected AARFile()
        throws IOException {
        // This constructor never yields an instance: either super fails or the next line throws.
        super("");
        throw new UnsupportedOperationException();
    }

    /**
     * Opens an AAR file for reading.
     *
     * @param name AAR file to be opened for reading
     */
    public AARFile(String name) throws IOException {
        super(name);
    }

    /**
     * Opens an AAR file for reading, specifying verification mode.
     *
     * @param name AAR file to be opened for reading
     * @param verify whether or not to verify the AAR file if signed.
     */
    public AARFile(String name, boolean verify) throws IOException {
        super(name, verify);
    }

    /**
     * Opens an AAR file for reading.
     *
     * @param file AAR file to be opened for reading
     */
    public AARFile(File file) throws IOException {
        super(file);
    }

    /**
     * Opens an AAR file for reading, specifying verification mode.
     *
     * @param file AAR file to be opened for reading
     * @param verify whether or not to verify the AAR file if signed.
     */
    public AARFile(File file, boolean verify) throws IOException {
        super(file, verify);
    }

    /**
     * mode is passed through as the ZipFile open mode, such as OPEN_READ.
     */
    public AARFile(File file, boolean verify, int mode) throws IOException {
        super(file, verify, mode);
    }

    /**
     * Returns a list of ApplicationCfg objects.
     *
     * @return iterator over the ApplicationCfg objects specified in
     *         the AAR file; empty if none is specified.
     */
    public Iterator getApplicationCfg()
        throws AARCfgException, IOException
    {
        if (aarManLoaded == false) {
            aarMan = new AARManifest(getManifest());
            aarManLoaded = true;
        }
        // Each listed name is read as a manifest from META-INF/applications/<name>; a list "a b"
        // yields two ApplicationCfg objects in that order.
        String[] list = aarMan.getApplicationList();
        List cfgList = new ArrayList(list.length);
        for (int i=0; i < list.length; ++i) {
            // A failure on any listed entry ends the whole call, and no partial list is returned.
            InputStream in = getInputStream(getEntry(APP_LIST_DIR + list[i]));
            Manifest man = new Manifest();
            try {
                man.read(in);
            } finally {
                in.close();
            }
            cfgList.add(
                new ApplicationCfg(man.getMainAttributes(), list[i])
            );
        }
        return cfgList.iterator();
    }

    /**
     * Returns a list of SubsystemCfg objects.
     *
     * @return iterator over the SubsystemCfg objects specified in
     *         the AAR file; empty if none is specified.
     */
    public Iterator getSubsystemCfg()
        throws AARCfgException, IOException
    {
        if (aarManLoaded == false) {
            aarMan = new AARManifest(getManifest());
            aarManLoaded = true;
        }
        // Same scheme as getApplicationCfg, but under META-INF/subsystems/.
        String[] list = aarMan.getSubsystemList();
        List cfgList = new ArrayList(list.length);
        for (int i=0; i < list.length; ++i) {
            InputStream in = getInputStream(getEntry(SUB_LIST_DIR + list[i]));
            Manifest man = new Manifest();
            try {
                man.read(in);
            } finally {
                in.close();
            }
            cfgList.add(
                new SubsystemCfg(man.getMainAttributes(), list[i])
            );
        }
        return cfgList.iterator();
    }

    /** Returns the <code>AARManifest</code> object for an AAR file, or null if none. */
    public AARManifest getAARManifest() throws IOException {
        // Builds a new AARManifest on every call and leaves the cached one untouched.
        Manifest mf = super.getManifest();
        return mf != null ? new AARManifest(mf) : null;
    }
}
