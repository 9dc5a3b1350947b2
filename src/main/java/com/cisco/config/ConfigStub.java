package com.cisco.config;

import java.io.IOException;

/**
 * <tt>ConfigStub</tt> is a client stub proxy for remote <tt>Config</tt> objects.
 */
public interface ConfigStub
{
    /**
     * Get the <tt>ConfigSchema</tt> for this stub's remote object.
     * @return the remote object's schema
     */
    ConfigSchema getSchema();

    /**
     * Sets the <tt>ConfigSchema</tt> of the remote <tt>Config</tt> object this
     * is a stub for. This is used for <tt>Config</tt> stub objects that are recreated
     * when the remote schemas change. The new schema must be compatible with the
     * previous schema.
     * @param _schema a new <tt>ConfigSchema</tt>
     * @exception java.lang.IllegalArgumentException if _schema is not compatible with
     *            this stubs' previous schema.
     * @see ConfigSchema#isCompatible
     */
    void setSchema(ConfigSchema _schema);

    /**
     * Returns true if and only if the same client stub has stored changes since it was created
     * or retrieved. This is used to determind that remote data has changed.
     * @return true if this stub instance has changed data.
     */
    boolean hasChanged();

    /**
     * Returns the base record of the remote <tt>Config</tt> object this is a stub for.
     * The returned record is guaranteed to be cloned.
     */
    ConfigRecord getBaseRecord();

    /**
     * Creates the remote object this is a stub for in the store.
     * @exception com.cisco.config.ConfigException if the remote object already exists
     *            in the store, the schema is not found in the store, or one of the column
     *            values is invalid
     */
    void create()
        throws IOException, ConfigException;

    /**
     * Stores this <tt>ConfigStub</tt>'s <tt>Config</tt> object into the store
     * ensuring the remote object is match exactly this stub's record. Implements
     * an optimistic commiting policy to guarantee the remote object has not been
     * changed. This <tt>Config</tt> instance will be returned with the current
     * associated local and remote reference counters.
     *
     * @return the refreshed local object
     * @exception com.cisco.config.ConfigException if the remote reference has
     *            changed since this stub's record was last fetched
     */
    Config store()
        throws IOException, ClassNotFoundException, ConfigException;

    /**
     * Stores this <tt>ConfigStub</tt>'s <tt>Config</tt> object into the store
     * ensuring the remote object is match exactly this stub's record. No locks
     * are used to force the local stub record into the existing remote object.
     * This method should be used careful since it totally ignores references to
     * the remote object, and whatever changes were made to the remote objects
     * fields will be lost, although the remote references will remain unchanged.
     */
    void replace()
        throws IOException, ConfigException;


    /**
     * Deletes this <tt>ConfigStub</tt>'s remote <tt>Config</tt> object from the store.
     */
    void delete()
        throws ConfigException;

    /**
     * Refreshes this <tt>ConfigStub</tt> with the remote object's data, which
     * is defined as using all its available key columns. The remote object must
     * exist.
     * @throws com.cisco.config.ConfigException if the remote object doesn't
     *         exist in the store.
     */
    void refresh()
        throws ConfigException;
}
