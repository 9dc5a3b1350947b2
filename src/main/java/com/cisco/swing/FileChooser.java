package com.cisco.swing;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * File chooser opened on a directory path and browsing through a given file system view.
 */
public class FileChooser extends JFileChooser
{
    /**
     * Creates a file chooser.
     *
     * @param currentDirectoryPath path of the starting directory, or null for the default one.
     * @param fsv the file system view the chooser browses through.
     */
    public FileChooser(String currentDirectoryPath, FileSystemView fsv)
    {
        super(currentDirectoryPath, fsv);
    }
}
