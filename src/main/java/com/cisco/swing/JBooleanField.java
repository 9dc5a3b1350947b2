package com.cisco.swing;

import javax.swing.JCheckBox;

/**
 * Single-line field editing a boolean value.
 */
public class JBooleanField extends JCheckBox
{
}
