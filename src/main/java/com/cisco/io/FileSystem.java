package com.cisco.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.UserPrincipal;

/**
 * File system information that <code>java.io.File</code> does not give.
 */
public class FileSystem
{

    /**
     * Not instantiable.
     */
    private FileSystem()
    {
    }

    /**
     * Returns the name of the user who last modified the specified file.
     * The file system keeps no modifier, so this is the file's owner.
     *
     * @param file the file.
     * @return the owner's name, or <code>null</code> if it cannot be told.
     */
    public static String getLastModifiedUser(File file)
    {
        try {
            UserPrincipal owner = Files.getOwner(file.toPath());
            return (owner == null) ? null : owner.getName();
        } catch (IOException e) {
            return null;
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

}
