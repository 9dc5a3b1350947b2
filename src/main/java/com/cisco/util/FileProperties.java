package com.cisco.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Properties kept in a file. The file is read when the set is made, if it exists, and written
 * back after every {@link #setProperty}, so each change is on disk when the call returns.
 */
public class FileProperties extends Properties
{

    private final File file;

    /**
     * Loads the properties of the file at the given path. A missing file gives an empty set; the
     * file is created by the first {@link #setProperty}.
     *
     * @exception IOException if the file exists but cannot be read
     */
    public FileProperties(String path) throws IOException
    {
        super();
        file = new File(path);
        if (file.exists())
        {
            InputStream in = new FileInputStream(file);
            try
            {
                load(in);
            }
            finally
            {
                in.close();
            }
        }
    }

    /**
     * Sets the property and writes the whole set to the file.
     *
     * @exception UncheckedIOException if the file cannot be written
     */
    public synchronized Object setProperty(String key, String value)
    {
        Object old = super.setProperty(key, value);
        try
        {
            OutputStream out = new FileOutputStream(file);
            try
            {
                store(out, null);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException("cannot save properties: " + file, e);
        }
        return old;
    }
}
