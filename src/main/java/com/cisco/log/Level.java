package com.cisco.log;

/**
 * Severity level of a log entry. Levels below 7 are alarm levels; the others are debug levels.
 * Each level carries its numeric value, the Severity text written to XML alarm catalogs and a
 * unique name.
 *
 * @see         LogLevels
 */
public abstract class Level
{
    private final String name;
    private final int    value;
    private final String xml;

    /**
     * Creates a level; the XML severity is the given prefix followed by "_ALARM".
     */
    Level(String name, int value, String severity)
    {
        super();
        this.name  = name;
        this.value = value;
        this.xml   = severity + "_ALARM";
    }

    /**
     * Returns the numeric value of this level; lower values are more severe.
     */
    public final int intValue()
    {
        return value;
    }

    /**
     * Returns the Severity attribute of this level in an XML alarm catalog, e.g. "ERROR_ALARM".
     */
    public final String toXML()
    {
        return xml;
    }

    /**
     * Returns the unique name of this level, e.g. "ERROR".
     */
    public String toString()
    {
        return name;
    }
}
