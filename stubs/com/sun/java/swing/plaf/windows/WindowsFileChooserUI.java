/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsFileChooserUI, a class that only a Windows
 * JDK has. It lets code that refers to it compile and run on other platforms, where the Windows
 * look and feel is never installed; it behaves as the Metal file chooser UI.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JFileChooser;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * Stand-in for the Windows file chooser UI (only a Windows JDK has the real one).
 */
public class WindowsFileChooserUI extends MetalFileChooserUI
{
    public WindowsFileChooserUI(JFileChooser filechooser)
    {
        super(filechooser);
    }
}
