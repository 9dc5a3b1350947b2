package com.cisco.swing;

import javax.swing.JList;

/**
 * Single-line list of digits.
 */
public class JDigitList extends JList
{
}
