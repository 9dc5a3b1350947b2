/*
 * Serializable snapshot of a File's class, domain, directory and file name, read from the File by
 * the package constructor and turned back into a File by File's package constructor, which asks
 * the manager for a new stub. The stream form is custom: an int version, then the four fields as
 * objects in a fixed order. On reading, the version is checked first and any other value is
 * rejected.
 */
package com.cisco.file;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class FileInfo implements Serializable
{

    static final long serialVersionUID = 563728236663333000L;

    // version of the serialized form
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }

    // file attributes
    private Class clazz;
    private String domain;
    private String directory;
    private String file;

    /**
     * Copies the parts as they are without checking them; a null file throws NullPointerException.
     */
    FileInfo(File file)
    {
        if (file == null)
            throw new NullPointerException("invalid null file");
        this.clazz = file.getFileClass();
        this.domain = file.getDomain();
        this.directory = file.getDirectory();
        this.file = file.getFile();
    }

    public final Class getFileClass()
    {
        return clazz;
    }

    public final String getDomain()
    {
        return domain;
    }

    public final String getDirectory()
    {
        return directory;
    }

    public final String getFile()
    {
        return file;
    }

    // ================================================================================================
    //
    // Serializable hooks
    //
    // ================================================================================================

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Read before any field, matching writeObject, which writes the version first; on a
        // mismatch an IOException is thrown and no field is set.
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The order must match writeObjectCurrentVersion exactly: class, domain, directory, file.
        this.clazz = (Class) in.readObject();
        this.domain = (String) in.readObject();
        this.directory = (String) in.readObject();
        this.file = (String) in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {
        out.writeObject(this.clazz);
        out.writeObject(this.domain);
        out.writeObject(this.directory);
        out.writeObject(this.file);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }

}
