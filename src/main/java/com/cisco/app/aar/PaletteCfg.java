package com.cisco.app.aar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Application palette configuration.
 *
 */
public class PaletteCfg {

    /** Palette Name */
    private String name;

    /** List of Step configuration(s) included in the palette */
    private List    list;

    /**
     * Default constructor
     */
    public PaletteCfg() {
        // The empty list keeps getStepCfg from failing on a default instance.
        this(null, new ArrayList());
    } // end default constructor

    /**
     * Constructs a palette configuration
     *
     * @param name The name of the palette
     * @param cfg List of Step Classes included in this palette
     */
    public PaletteCfg(String name, List cfg) {
        this.name = name;
        // The caller's list is held as given, so later changes to it show through. A null list
        // makes getStepCfg throw NullPointerException.
        list      = cfg;
    } // end constructor(String, List)

    /**
     * Gets the name of the palette
     *
     * @return the name of the palette
     */
    public String getName() {
        return name;
    } // end getName()

    /**
     * Gets list of Step Class associated with this palette.
     *
     * @return Iterator object of the list of Step Classes included in this palette.
     */
    public Iterator getStepCfg() {
        return list.iterator();
    } // end getStepCfg()

    /**
     * Returns a String representation of this palette configuration
     * @return a String representation of this palette configuration
     */
    public String toString() {
        String temp = "[ *** Palette=" + name;

        // A null list is accepted here and gives "[ *** Palette=name ***]".
        if (list != null) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                temp = temp + it.next() + ", ";
            }
        }
        temp = temp + " ***]";
        return temp;
    } // end toString()
} // end PaletteCfg
